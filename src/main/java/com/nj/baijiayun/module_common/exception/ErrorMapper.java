/*
 * Maps errors from a request to an Exception, choosing the message by error type.
 */
package com.nj.baijiayun.module_common.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a stream error into an Exception whose message can be shown to the user.
 */
public class ErrorMapper {
    public static Exception map(Throwable e) {
        // The status code goes into the message; a 500 response, for example, gives 服务器错误(500).
        if (e instanceof HttpException) return new Exception("服务器错误(" + ((HttpException) e).code() + ")", e);
        if (e instanceof JsonParseException) return new Exception("数据解析错误", e);
        if (e instanceof IOException) return new Exception("网络连接失败，请检查网络", e);
        // Other exceptions pass through unchanged; an Error is wrapped, and the wrapper's message
        // is its toString.
        if (e instanceof Exception) return (Exception) e;
        return new Exception(e);
    }
}
