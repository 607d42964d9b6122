/*
 * Handles each app config response and queues the next request on config.handler, so that request,
 * store, wait and request again repeat for as long as answers arrive.
 */
package com.nj.baijiayun.module_public.utils;

import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.bean.response.AppConfigResponse;

/**
 * Stores the app config the backend sent and asks again after cacheExpireMillis; after a failure
 * it asks again in a minute.
 */
class AppConfigObserver extends SimpleResultObserver<AppConfigResponse> {
    final PublicConfig config;

    AppConfigObserver(PublicConfig config) {
        this.config = config;
    }

    @Override
    public void onSuccess(AppConfigResponse result) {
        if (result.getData() != null) PublicConfig.saveAppConfig(result.getData());
        // Clearing queued messages first leaves at most one refresh waiting, even when several
        // requests finish close together.
        config.cancelPendingMessages();
        config.handler.sendEmptyMessageDelayed(1, config.cacheExpireMillis);
    }

    @Override
    public void onFailure(Exception error) {
        config.cancelPendingMessages();
        config.handler.sendEmptyMessageDelayed(1, 60 * 1000);
    }
}
