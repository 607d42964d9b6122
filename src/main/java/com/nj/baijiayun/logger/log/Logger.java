/*
 * Static helpers that send a message to Android's log under the tag "nj" at info, debug or error
 * level; String.valueOf turns null into "null".
 */
package com.nj.baijiayun.logger.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "nj";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
