/*
 * Rotates a view over 200 ms to 180° or back to 0°; the targets are absolute, so calling expand
 * twice leaves the view at 180° instead of turning it further.
 */
package com.nj.baijiayun.module_common.utils;

import android.view.View;

/**
 * Turns an arrow to show "expanded" (pointing up) or back.
 */
public class ExpandAnimUtil {
    private static final long DURATION = 200;

    public static void expand(View arrow) {
        arrow.animate().rotation(180f).setDuration(DURATION).start();
    }

    public static void collapse(View arrow) {
        arrow.animate().rotation(0f).setDuration(DURATION).start();
    }
}
