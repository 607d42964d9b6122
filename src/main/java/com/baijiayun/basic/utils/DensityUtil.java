/*
 * Converts between dp and pixels with the system display density, rounding to nearest: 10 dp at
 * density 3 gives 30.5, which becomes 30 px.
 */
package com.baijiayun.basic.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
