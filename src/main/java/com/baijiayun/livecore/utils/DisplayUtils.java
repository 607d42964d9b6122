/*
 * Static helpers that turn dp and sp sizes into pixels, read screen metrics, and check whether a
 * context still leads to a live activity before an image load. Each call reads the current display
 * metrics again, so the results follow configuration changes.
 */
package com.baijiayun.livecore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes; e.g. 7 dp at
        // density 1.5 gives 10.5 + 0.5 = 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // applyDimension also applies the user's font scale, and the cast truncates instead of
        // rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidthPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getNavigationBarHeight(AppCompatActivity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Looks the system dimension up by name; an id of 0 means it was not found, so the result
        // is 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Glide must not start a load for an activity that is finishing or destroyed.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) return false;
        // Unwraps wrappers until it reaches an Activity or a plain context; the self check stops a
        // wrapper whose base is itself from looping forever.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that leads to no activity, such as the application context, always counts as
        // usable.
        return true;
    }
}
