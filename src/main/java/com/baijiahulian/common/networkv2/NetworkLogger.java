/*
 * Routes each HTTP logging interceptor message to OkHttp's platform logger at INFO level, with no
 * throwable attached.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

final class NetworkLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        @SuppressWarnings("ConstantConditions")
        Platform logPlatform = Platform.get();
        logPlatform.log(Platform.INFO, message, null);
    }
}
