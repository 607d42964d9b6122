/*
 * Room listener that writes the code and message of each LPError it receives to the Android error
 * log under the tag LiveRoomError.
 */
package com.baijiayun.livecore.context;

import android.util.Log;

class ErrorLogListener implements OnLiveRoomListener {
    final SDKContextImpl sdkContext;

    ErrorLogListener(SDKContextImpl sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void onError(LPError error) {
        Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
    }
}
