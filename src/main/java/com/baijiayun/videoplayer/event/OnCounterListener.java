/*
 * A single callback with no arguments; PlaybackTicker calls it on the main thread.
 */
package com.baijiayun.videoplayer.event;

/** Called on every PlaybackTicker tick. */
public interface OnCounterListener {
    void onCounterUpdated();
}
