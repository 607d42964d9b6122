package com.nj.baijiayun.basic.utils;

import android.os.SystemClock;

/**
 * One shared timestamp for the whole app, so a tap on any view counts against the last tap on any
 * other view.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    /**
     * True for a click within 500 ms of the one before.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL;
        // Updated even for fast clicks: taps at 1000, 1300 and 1600 ms make the last two fast.
        lastClick = now;
        return fast;
    }
}
