/*
 * Each call checks the public LOG_OPEN flag, so setting it at runtime takes effect on the next
 * call; the one-argument forms log under the fixed tag.
 */
package com.baijiayun.videoplayer.log;

import android.util.Log;

/** Debug log of the player; quiet unless LOG_OPEN (develop mode). */
public class BJLog {
    public static boolean LOG_OPEN = false;
    private static final String TAG = "BJYPlayer";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_OPEN) Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_OPEN) Log.e(tag, msg);
    }
}
