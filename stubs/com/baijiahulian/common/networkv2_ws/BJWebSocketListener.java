// Stand-in for the vendor WebSocket helper library (com.baijiahulian.common.networkv2_ws).
package com.baijiahulian.common.networkv2_ws;

import okio.ByteString;

public interface BJWebSocketListener {
    void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state);

    void onMessage(BJWebSocketClient client, ByteString bytes);

    void onMessage(BJWebSocketClient client, String text);

    void onClose(BJWebSocketClient client);

    void onReconnect(BJWebSocketClient client);

    void onSentMessageFailure(BJWebSocketClient client, BJMessageBody body);
}
