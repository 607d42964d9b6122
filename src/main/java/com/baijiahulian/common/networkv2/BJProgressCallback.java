/*
 * Adds onProgress to BJNetCallback so one object hears both the byte counts and the final result.
 */
package com.baijiahulian.common.networkv2;

/**
 * A call callback that also hears the bytes moved: uploads as the request body is written,
 * downloads ({@link BJDownloadCallback}) as the response body is read.
 */
public abstract class BJProgressCallback extends BJNetCallback {

    /**
     * progress is the running total of bytes so far; total is the content length, or -1 when
     * unknown.
     */
    public abstract void onProgress(long progress, long total);
}
