/*
 * Network callback for report uploads that ignores every response and only prints the stack trace
 * of a failed request.
 */
package com.baijiayun.livecore.hubble;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

class HubbleNetCallback extends BJNetCallback {

    final HubbleHttpClient webServer;

    HubbleNetCallback(HubbleHttpClient webServer){
        this.webServer = webServer;
    }


    @Override
    public void onResponse(BJResponse response) {

    }

    @Override
    public void onFailure(HttpException error) {
        error.printStackTrace();
    }

}
