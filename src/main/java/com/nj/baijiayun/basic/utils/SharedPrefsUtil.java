/*
 * Reads and writes single strings in named private preference files, returning def when a key is
 * absent.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;

public class SharedPrefsUtil {
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
