/*
 * Starts one OkHttp request and routes its outcome to a BJNetCallback. executeAsync records the
 * cancel tag and, for progress callbacks, registers the callback in the manager's map under this
 * object. It then tags the request with this object and enqueues it. Both outcomes remove the map
 * entry: transport errors become an HttpException with code -1, and replies become a BJResponse
 * whose OkHttp response is closed once the callback returns.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request of a {@link BJNetRequestManager}, started with a cancel tag and a callback.
 */
public class BJNetCall {

    final BJNetRequestManager manager;
    final Request.Builder requestBuilder;
    Object tag;

    BJNetCall(BJNetRequestManager manager, Request.Builder requestBuilder) {
        this.manager = manager;
        this.requestBuilder = requestBuilder;
    }

    public void executeAsync(Object tag, final BJNetCallback callback) {
        // Set before enqueue so cancelCalls can match this call from the moment it is queued.
        this.tag = tag;
        if (callback instanceof BJProgressCallback) {
            manager.mProgressCallbacks.put(this, (BJProgressCallback) callback);
        }
        // Tagging under Object.class makes Request.tag() return this BJNetCall, which is how the
        // manager's cancel finds both the call and its map key.
        Request request = requestBuilder.tag(Object.class, this).build();
        manager.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                manager.mProgressCallbacks.remove(BJNetCall.this);
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body already holds its progress callback; the map entry is no longer needed.
                manager.mProgressCallbacks.remove(BJNetCall.this);
                try {
                    // Runs on an OkHttp thread; the callback must read the body here, because it
                    // is closed right after.
                    callback.onResponse(new BJResponse(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
