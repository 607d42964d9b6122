/*
 * Adds each debug signalling string to the SDK context's debug log, prefixed with the current time
 * and the room id.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.IDebugSignallingListener;

class DebugSignallingForwarder implements IDebugSignallingListener {
    final SDKContextImpl sdkContext;

    DebugSignallingForwarder(SDKContextImpl sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void onDebugSignalling(String s) {
        // Entry shape is millis#roomId-s; for example, room 42 and s "ping" give
        // "<currentTimeMillis>#42-ping".
        sdkContext.updateDebugLog(System.currentTimeMillis() + "#" + sdkContext.getRoomInfo().roomId + "-" + s);
    }
}
