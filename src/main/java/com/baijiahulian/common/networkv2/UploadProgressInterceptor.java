/*
 * Adds upload progress reporting to outgoing requests: the callback registered in the manager
 * under the request's tag decides whether the request body is wrapped in a BJProgressRequestBody
 * before the request proceeds.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

class UploadProgressInterceptor implements Interceptor {

    final BJNetRequestManager manager;

    // ------------------------------------------------ constructor ----------------------------------------------

    UploadProgressInterceptor(BJNetRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        BJProgressCallback uploadCallback = manager.mProgressCallbacks.get(originalRequest.tag());
        if (uploadCallback == null) {
            return chain.proceed(originalRequest);
        }

        // Download callbacks are left to the response side, and requests without a body, such as
        // GET, have nothing to report.
        if (uploadCallback instanceof BJDownloadCallback) {
            return chain.proceed(originalRequest);
        } else if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        } else {
            BJProgressRequestBody requestBody = new BJProgressRequestBody(originalRequest.body(), uploadCallback);
            // The method is kept while the body is swapped.
            Request progressRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), requestBody)
                    .build();

            return chain.proceed(progressRequest);
        }
    }
}
