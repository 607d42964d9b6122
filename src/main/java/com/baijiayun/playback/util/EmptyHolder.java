/*
 * An empty package-private class with no fields or methods.
 */
package com.baijiayun.playback.util;

class EmptyHolder {
}
