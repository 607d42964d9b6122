/*
 * Declares an empty package-private class with no members.
 */
package com.baijiayun.videoplayer.render;

class RenderPlaceholder {}
