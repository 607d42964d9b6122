/*
 * Wraps a response body and keeps the request and download callback alongside it. It serves a
 * single buffered source built on ProgressForwardingSource over the wrapped source. contentLength
 * is fixed at construction from the wrapped body.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * Response body whose source reports each read to the download callback
 * (see {@link ProgressForwardingSource}).
 */
class BJProgressResponseBody extends ResponseBody {

    final ResponseBody responseBody;
    final Request request;
    final BJProgressCallback mDownloadCallback;
    long progress;
    long contentLength;
    private BufferedSource bufferedSource;

    BJProgressResponseBody(ResponseBody responseBody, Request request, BJProgressCallback callback) {
        this.responseBody = responseBody;
        this.request = request;
        this.mDownloadCallback = callback;
        // Taken once here; it is -1 when the reply gave no length.
        this.contentLength = responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, because a second buffer over the same source would leave bytes
        // already pulled into the first buffer unread.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressForwardingSource(this, responseBody.source()));
        }
        return bufferedSource;
    }
}
