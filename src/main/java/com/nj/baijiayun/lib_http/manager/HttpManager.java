/*
 * Process-wide singleton whose getClient returns the Retrofit held by HttpClient, asking
 * HttpClient.getInstance() again on every call instead of caching it.
 */
package com.nj.baijiayun.lib_http.manager;

import com.nj.baijiayun.lib_http.client.HttpClient;

import retrofit2.Retrofit;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public Retrofit getClient() {
        return HttpClient.getInstance().getRetrofit();
    }
}
