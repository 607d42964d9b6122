/*
 * Thin static wrappers over android.util.Log that take the same tag and message arguments.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.util.Log;

/** Player logging to logcat. */
public class AVLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's toString becomes the message, so a null throwable logs "null".
     */
    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
