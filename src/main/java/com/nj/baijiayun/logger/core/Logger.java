/*
 * Writes a message to the debug log under the tag "nj"; null is written as the text "null".
 */
package com.nj.baijiayun.logger.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "nj";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
