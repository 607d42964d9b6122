/*
 * Issues asynchronous GET requests for statistics reports through one network client with
 * 30-second connect, read and write timeouts and logging off. Every call is tagged with the class
 * name, so cancel drops all pending calls made through this instance's request manager at once.
 */
package com.baijiayun.videoplayer.statistics;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;

/**
 * Sends the statistics GET requests, all under one tag so cancel stops them together.
 */
class ReportHttpClient {
    private static final String TAG = ReportHttpClient.class.getSimpleName();
    private final BJNetRequestManager requestManager;

    ReportHttpClient() {
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setUnCheckCertificate(false)
                .build();
        requestManager = new BJNetRequestManager(networkClient);
    }

    void request(String url, BJNetCallback callback) {
        requestManager.newGetCall(url, null).executeAsync(TAG, callback);
    }

    void cancel() {
        requestManager.cancelCalls(TAG);
    }
}
