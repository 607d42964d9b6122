/*
 * Wraps a response body's source so each read adds its byte count to the body's shared progress
 * total and passes that total with the content length to the body's download callback.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressForwardingSource extends ForwardingSource {

    final BJProgressResponseBody body;

    ProgressForwardingSource(BJProgressResponseBody body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        body.progress += bytesRead;
        if (bytesRead >= 0) {
            body.mDownloadCallback.onProgress(body.progress, body.contentLength);
        }
        return bytesRead;
    }
}
