/*
 * Declares an empty package-private class without any fields or methods.
 */
package com.baijiayun.videoplayer.util;

class VideoDefinitionSwitchMap {
}
