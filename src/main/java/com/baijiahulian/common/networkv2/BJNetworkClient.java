/*
 * Builds one OkHttpClient from the Builder settings: connect, read and write timeouts in seconds,
 * a PersistentCookieJar given this client, and optional extras. When a cache folder is set,
 * mCookieCache is a BJDiskCache on it; otherwise it is null. The built client is fixed, and
 * getOkHttpClient hands it to callers such as BJNetRequestManager, which derive their own clients
 * from it.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One configured OkHttp client: timeouts, optional logging, cookies kept per host in
 * {@link #mCookieCache} when a cache folder is given.
 */
public class BJNetworkClient {

    /**
     * Assigned before this is handed to the cookie jar below, so the jar already sees its final
     * value.
     */
    final BJDiskCache mCookieCache;
    private final OkHttpClient okHttpClient;

    private BJNetworkClient(Builder builder) {
        this.mCookieCache = builder.cacheDir == null ? null : new BJDiskCache(builder.cacheDir);
        // OkHttp treats a timeout of 0 as no timeout and rejects negative values.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieJar(this));
        if (builder.unCheckCertificate) {
            okBuilder.hostnameVerifier(new TrustAllHostnameVerifier(this));
        }
        if (builder.enableLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new NetworkLogger());
            // BODY level logs request and response lines, headers and bodies; as an application
            // interceptor it runs once per call.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okBuilder.addInterceptor(logging);
        }
        this.okHttpClient = okBuilder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Defaults are no logging, 10-second timeouts and no cache folder; each build() makes a new
     * client with its own OkHttpClient.
     */
    public static class Builder {
        private boolean enableLog;
        private boolean unCheckCertificate;
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout = 10;
        private File cacheDir;

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            this.writeTimeout = seconds;
            return this;
        }

        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            this.unCheckCertificate = unCheckCertificate;
            return this;
        }

        /** Folder for the cookie store; without one, cookies are not kept. */
        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }
}
