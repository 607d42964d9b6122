/*
 * Colors the activity's status bar; below Lollipop nothing happens, since the window call exists
 * only from that level on.
 */
package com.baijiayun.basic.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * A white status bar for screens that draw their own top.
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
