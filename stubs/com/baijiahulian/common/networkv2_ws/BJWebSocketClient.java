// Stand-in for the vendor WebSocket helper library (com.baijiahulian.common.networkv2_ws), written
// on OkHttp's WebSocket: connects to the address, queues frames sent before the socket is open,
// reports state changes and messages to its listener, and reconnects after an unexpected close.
package com.baijiahulian.common.networkv2_ws;

import com.baijiahulian.common.networkv2.BJNetworkClient;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class BJWebSocketClient {

    public enum State {Offline, Connecting, Connected}

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .pingInterval(20, TimeUnit.SECONDS).build();
    private static final long RECONNECT_DELAY_MS = 1000;

    private String clientName;
    private String address;
    private Map<String, ?> connectParams;
    private BJWebSocketListener listener;
    private volatile State state = State.Offline;
    private WebSocket webSocket;
    private boolean closedByUser;
    private final ArrayDeque<BJMessageBody> pending = new ArrayDeque<>();

    public BJWebSocketClient(String clientName, BJNetworkClient client) {
        this.clientName = clientName;
    }

    public BJWebSocketClient(String clientName) {
        this.clientName = clientName;
    }

    public void setListener(BJWebSocketListener listener) {
        this.listener = listener;
    }

    public void setClientName(String name) {
        this.clientName = name;
    }

    public String getClientName() {
        return clientName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setConnectParams(Map<String, ?> params) {
        this.connectParams = params;
    }

    public State getState() {
        return state;
    }

    private void setState(State newState) {
        state = newState;
        if (listener != null) listener.onStateChanged(this, newState);
    }

    private String buildUrl() {
        String url = address;
        if (connectParams == null || connectParams.isEmpty()) return url;
        HttpUrl httpUrl = HttpUrl.parse(url.replaceFirst("^ws", "http"));
        if (httpUrl == null) return url;
        HttpUrl.Builder b = httpUrl.newBuilder();
        for (Map.Entry<String, ?> e : connectParams.entrySet()) {
            b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return b.build().toString().replaceFirst("^http", "ws");
    }

    public synchronized void connect() {
        if (state != State.Offline) return;
        closedByUser = false;
        setState(State.Connecting);
        Request request = new Request.Builder().url(buildUrl()).build();
        webSocket = HTTP.newWebSocket(request, new Listener());
    }

    public synchronized void disconnect() {
        closedByUser = true;
        pending.clear();
        if (webSocket != null) {
            webSocket.close(1000, "bye");
            webSocket = null;
        }
        if (state != State.Offline) setState(State.Offline);
    }

    public void sendMessage(String content) {
        sendMessage(content, 0);
    }

    public synchronized void sendMessage(String content, int code) {
        BJMessageBody body = new BJMessageBody(content, code);
        if (state == State.Connected && webSocket != null) {
            if (!webSocket.send(content) && listener != null) listener.onSentMessageFailure(this, body);
        } else {
            pending.add(body);
        }
    }

    private synchronized void flush() {
        while (!pending.isEmpty() && webSocket != null) {
            BJMessageBody body = pending.poll();
            if (!webSocket.send(body.getContent()) && listener != null) listener.onSentMessageFailure(this, body);
        }
    }

    private synchronized void lost(WebSocket ws) {
        if (ws != webSocket) return;
        webSocket = null;
        setState(State.Offline);
        if (listener != null) listener.onClose(this);
        if (closedByUser) return;
        new Thread(() -> {
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException ignored) {
            }
            synchronized (BJWebSocketClient.this) {
                if (closedByUser || state != State.Offline) return;
            }
            if (listener != null) listener.onReconnect(BJWebSocketClient.this);
            connect();
        }).start();
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            setState(State.Connected);
            flush();
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            // A failing listener loses its message, not the connection.
            try {
                if (listener != null) listener.onMessage(BJWebSocketClient.this, text);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            if (listener != null) listener.onMessage(BJWebSocketClient.this, bytes);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            lost(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            lost(ws);
        }
    }
}
