/*
 * RxJava consumer that reports a lost room-server connection when it receives a web socket client.
 * It sends CODE_ERROR_ROOMSERVER_LOSE_CONNECTION with a reconnect hint to the context's room error
 * listener, then reports a failure to the hubble manager.
 */
package com.baijiayun.livecore.context;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;

import io.reactivex.functions.Consumer;

class WebSocketDisconnectHandler implements Consumer<BJWebSocketClient> {
    final SDKContextImpl sdkContext;

    WebSocketDisconnectHandler(SDKContextImpl sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void accept(BJWebSocketClient bjWebSocketClient) {
        handleDisconnect(bjWebSocketClient);
    }

    public void handleDisconnect(BJWebSocketClient bjWebSocketClient) {
        LPError error = new LPError(LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, "服务已断开，请确认网络连接，并尝试重连");
        // getRoomErrorListener() is dereferenced without a null check, and the hubble report below
        // runs only if onError returns normally.
        sdkContext.getRoomErrorListener().onError(error);
        sdkContext.getHubbleManager().onUpLoadFail(2, "-1", "-1", "", 0, 0, 0, 0);
    }
}
