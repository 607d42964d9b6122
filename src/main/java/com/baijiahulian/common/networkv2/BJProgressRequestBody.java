/*
 * Wraps a request body so each chunk written to the network sink is counted and reported through
 * onProgress; content type and length pass straight through.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Request body that tells its callback how many bytes have been written so far.
 */
class BJProgressRequestBody extends RequestBody {

    final RequestBody requestBody;
    final BJProgressCallback mUploadCallback;

    BJProgressRequestBody(RequestBody requestBody, BJProgressCallback callback) {
        this.requestBody = requestBody;
        this.mUploadCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every report carries the same total; it is -1 when the
        // wrapped body's length is unknown.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // Starts at 0 on every writeTo, so a body written again reports from zero. For
            // example, 10000 bytes written as 8192 then 1808 give onProgress(8192, 10000) then
            // onProgress(10000, 10000).
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                mUploadCallback.onProgress(written, contentLength);
            }
        });
        requestBody.writeTo(progressSink);
        // Flushing pushes the last buffered bytes, and so the last report, to the real sink;
        // closing instead would also close OkHttp's sink.
        progressSink.flush();
    }
}
