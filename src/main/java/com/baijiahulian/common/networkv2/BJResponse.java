/*
 * Thin wrapper over an OkHttp Response that passes the status code, message and success check
 * through.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Response;

/**
 * The HTTP reply of a {@link BJNetCall}.
 */
public class BJResponse {

    final Response mResponse;

    public BJResponse(Response response) {
        this.mResponse = response;
    }

    /**
     * True for status codes 200 to 299.
     */
    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public String message() {
        return mResponse.message();
    }

    /** The OkHttp reply; its body can be read until the callback returns. */
    public Response getResponse() {
        return mResponse;
    }

    public int code() {
        return mResponse.code();
    }
}
