package com.baijiahulian.common.networkv2;

/**
 * Progress callback for the response body (download); other progress callbacks follow the
 * request body (upload).
 */
public abstract class BJDownloadCallback extends BJProgressCallback {
}
