/*
 * Builds web page URLs by appending relative paths to the Retrofit base URL held by HttpClient.
 * The base is read fresh on every call, so the pages always follow the host the API uses.
 */
package com.nj.baijiayun.module_public.config;

import com.nj.baijiayun.lib_http.client.HttpClient;

/**
 * The web pages the app opens; they are served by the backend.
 */
public class UrlConfig {
    private static String base() {
        return HttpClient.getInstance().getRetrofit().baseUrl().toString();
    }

    public static String getMessageUrl() {
        return base() + "h5/message";
    }

    public static String getOneToOneUrl() {
        return base() + "h5/oneToOne";
    }

    public static String getAppointRecordUrl() {
        return base() + "h5/appointRecord";
    }

    public static String getTeacherDetailUrl(int teacherId) {
        // For example, teacherId 12 gives the base URL followed by "h5/teacher?id=12". Retrofit
        // base URLs end in "/", so no separator is added.
        return base() + "h5/teacher?id=" + teacherId;
    }
}
