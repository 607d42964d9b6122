// Stand-in for the vendor cache helper (com.baijiahulian.common.cache.sp): a thin wrapper over
// Android SharedPreferences with the members the code calls.
package com.baijiahulian.common.cache.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLongValue(String key, long def) {
        return sp.getLong(key, def);
    }

    public String getStringValue(String key, String def) {
        return sp.getString(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
