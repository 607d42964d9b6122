/*
 * Order is significant: an aspect_ratio attribute value picks a constant by its position, so
 * reordering the constants remaps it.
 */
package com.baijiayun.videoplayer.render;

/** How the picture fits its container; the ordinal is the BJVideoView aspect_ratio attribute. */
public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_MATCH_PARENT, AspectRatio_FILL_PARENT, AspectRatio_FIT_PARENT, AspectRatio_ORIGIN
}
