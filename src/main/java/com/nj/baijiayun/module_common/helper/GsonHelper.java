/*
 * One Gson instance with default settings, shared by every caller.
 */
package com.nj.baijiayun.module_common.helper;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
