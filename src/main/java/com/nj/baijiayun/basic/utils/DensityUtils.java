/*
 * Uses the system display metrics, not an Activity's.
 */
package com.nj.baijiayun.basic.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.625 gives 26.25, which becomes 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
