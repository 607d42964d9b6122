/*
 * Static access to named private preference files: String and int overloads of get and put, plus
 * clearing a file. Every call opens the file by name. Writes use apply, so they return before the
 * data reaches disk.
 */
package com.baijiayun.basic.utils;

import android.content.Context;

public class SharedPrefsUtil {

    public static String getValue(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Calling getInt on a key that holds a String throws ClassCastException, so keep one type per
     * key.
     */
    public static int getValue(Context context, String file, String key, int defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putValue(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Clears the whole preference file called name.
     */
    public static void clearName(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
