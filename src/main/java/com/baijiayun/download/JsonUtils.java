/*
 * Converts download models to and from JSON with one shared Gson, which the first call of either
 * method builds.
 */
package com.baijiayun.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** JSON of the stored download models. */
public class JsonUtils {
    static Gson gson;

    public static void init() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    public static String toJson(Object object) {
        init();
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        init();
        T value = gson.fromJson(json, cls);
        // Gson returns null for input that holds no JSON value, so turning that into an exception
        // lets callers rely on a non-null result.
        if (value == null) throw new IllegalArgumentException("empty json");
        return value;
    }
}
