/*
 * Adds download progress reporting to responses: after the request runs, the callback registered
 * in the manager under the request's tag is looked up, and only a BJDownloadCallback gets the
 * response body wrapped so its reads are reported.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

class DownloadProgressInterceptor implements Interceptor {

    final BJNetRequestManager manager;

    // ------------------------------------------------ constructor ----------------------------------------------

    DownloadProgressInterceptor(BJNetRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // The request is sent before the lookup, so a failure here propagates with no callback
        // involved.
        Response originalResponse = chain.proceed(originalRequest);

        BJProgressCallback downloadCallback = manager.mProgressCallbacks.get(chain.request().tag());
        if (downloadCallback == null) {
            return originalResponse;
        }

        if (downloadCallback instanceof BJDownloadCallback) {
            return originalResponse.newBuilder()
                    .body(new BJProgressResponseBody(originalResponse.body(), originalResponse.request(), downloadCallback))
                    .build();
        }

        return originalResponse;
    }
}
