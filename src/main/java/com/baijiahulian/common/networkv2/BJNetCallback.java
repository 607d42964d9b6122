/*
 * Base for call callbacks: OkHttp invokes one of its two methods once per started call.
 */
package com.baijiahulian.common.networkv2;

/**
 * Result of a {@link BJNetCall}: a reply (any HTTP status) goes to onResponse, a failed
 * transport (no reply) to onFailure.
 */
public abstract class BJNetCallback {

    public abstract void onResponse(BJResponse response);

    public abstract void onFailure(HttpException e);
}
