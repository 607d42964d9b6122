/*
 * A plain mutable holder of a page index and its animation step.
 */
package com.baijiayun.playback.ppt.animppt;

/** The page shown (index in the whole page list) and its animation step. */
public class LPAnimChangeModel {
    public int page;
    public int step;
}
