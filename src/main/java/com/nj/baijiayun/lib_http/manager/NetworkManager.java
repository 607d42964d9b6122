/*
 * Process-wide singleton whose getClient forwards to HttpClient.getInstance() on every call and
 * holds no client of its own.
 */
package com.nj.baijiayun.lib_http.manager;

import com.nj.baijiayun.lib_http.client.HttpClient;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public HttpClient getClient() {
        return HttpClient.getInstance();
    }
}
