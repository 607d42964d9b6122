/*
 * Reads and writes int values in the common preference file through SharedPrefsUtil, so callers
 * give only a key.
 */
package com.baijiayun.basic.helper;

import android.content.Context;

import com.baijiayun.basic.utils.SharedPrefsUtil;

/**
 * Values of the app's common preference file.
 */
public class SharedPrefsHelper {
    public static final String COMMON_FILE = "common_info";

    /**
     * The default comes back when the key is absent.
     */
    public static int getCommonInfo(Context context, String key, int defValue) {
        return SharedPrefsUtil.getValue(context, COMMON_FILE, key, defValue);
    }

    public static void putCommonInfo(Context context, String key, int value) {
        SharedPrefsUtil.putValue(context, COMMON_FILE, key, value);
    }
}
