/*
 * Sends debug and error lines to Android's Log under one fixed tag; String.valueOf(Object) turns a
 * null message into the text null.
 */
package com.baijiayun.logger.log;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    private static final String TAG = "zywx";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
