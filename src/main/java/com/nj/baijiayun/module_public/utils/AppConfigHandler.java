/*
 * Turns each message whose what is 1 into a call to requestAppConfig on the given PublicConfig;
 * binding to the main looper puts that call on the main thread.
 */
package com.nj.baijiayun.module_public.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1: fetch the app config again.
 */
class AppConfigHandler extends Handler {
    final PublicConfig config;

    AppConfigHandler(PublicConfig config) {
        super(Looper.getMainLooper());
        this.config = config;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) config.requestAppConfig();
    }
}
