/*
 * Base for the room's secure WebSocket connections. It wraps a BJWebSocketClient, receives its
 * callbacks, and routes each text frame by its message_type to the listener registered for that
 * key; the registered class decides how the frame is parsed first. It also tracks reconnects: each
 * reconnect steps through a copied list of backup addresses, and getCurrentIpAddress picks a
 * backup once five reconnects have run without a connection, which connect then applies.
 * Subclasses send their login frame through sendLoginRequest.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketListener;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.log.BJFileLog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

/**
 * 公共WSServer，实现 BJWebSocketListener 方法。
 */


public abstract class LPWSServer implements BJWebSocketListener {
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";
    /**
     * Holds one entry per message type, so a second registration for the same key replaces the
     * first.
     */
    protected ConcurrentHashMap<String, ResponseListener> responseListeners = new ConcurrentHashMap<>();
    protected List<LPIpAddress> backupIpAddrs;
    /**
     * -1 means no backup has been picked yet, and setBackupIpAddrs resets it to that value.
     */
    protected int backupIndex = -1;
    protected int reconnectCount = 0;
    protected BJWebSocketClient wsClient;

    public LPWSServer() {
        this(null);
    }

    public LPWSServer(String address) {
        this(address, 0);
    }

    public LPWSServer(String address, int port) {
        this(address, port, null);
    }

    public LPWSServer(String address, List<LPIpAddress> ipAddrs) {
        this(address, 0, ipAddrs);
    }

    public LPWSServer(String address, int port, List<LPIpAddress> ipAddrs) {
        BJNetworkClient client = new BJNetworkClient.Builder().setUnCheckCertificate(false).build();
        wsClient = new LoggingWebSocketClient(address, client);
        wsClient.setListener(this);
        if (port == 0) {
            wsClient.setAddress("wss://" + address);
        } else {
            wsClient.setAddress("wss://" + address + ":" + port);
        }
        setBackupIpAddrs(ipAddrs);
    }

    class LoggingWebSocketClient extends BJWebSocketClient {

        public LoggingWebSocketClient(String address, BJNetworkClient client) {
            super(address, client);
        }

        @Override
        public void sendMessage(String content, int code) {
            super.sendMessage(content, code);
            // Heartbeats are left out of the log by matching the exact text
            // "message_type":"heart_beat", so a frame serialized with spaces around the colon
            // would still be logged.
            if (!content.contains("\"message_type\":\"heart_beat\"")) {
                BJFileLog.d(LPWSServer.class, "sendMsg:" + content);
            }
        }
    }


    @Override
    public void onStateChanged(BJWebSocketClient wsClient, BJWebSocketClient.State state) {
        // A connection made ends the reconnect run: the next failure tries the main address again.
        if (state == BJWebSocketClient.State.Connected) {
            reconnectCount = 0;
        }

    }

    @Override
    public void onMessage(BJWebSocketClient wsClient, ByteString byteString) {

    }

    @Override
    public void onMessage(BJWebSocketClient wsClient, String text) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(text);
        // A frame without message_type has no listener and is dropped.
        if (!jsonObject.has(LP_WS_KEY_MESSAGE_TYPE)) {
            return;
        }
        String responseKey = jsonObject.get(LP_WS_KEY_MESSAGE_TYPE).getAsString();
        ResponseListener responseListener = responseListeners.get(responseKey);

        // A frame whose type has no listener, for example after unregisterResponseListener, is
        // logged as a warning and dropped.
        if (responseListener == null) {
            LPLogger.w("已被取消订阅:" + LPJsonUtils.toString(jsonObject));
            return;
        } else if (!"heart_beat".equals(responseKey)) {
            String content = LPJsonUtils.toString(jsonObject);
            BJFileLog.d(LPWSServer.class, "onMessage:" + content);
        }

        Class clazz = responseListener.clazz;
        if (clazz == null) {
            return;
        }

        LPDataModel lpModel;
        // LPJsonModel wraps the raw JSON object without parsing it, and any other class is filled
        // by Gson from the frame.
        if (LPJsonModel.class.equals(clazz)) {
            lpModel = new LPJsonModel();
            ((LPJsonModel) lpModel).data = jsonObject;
        } else {
            lpModel = (LPDataModel) LPJsonUtils.parseJsonObject(jsonObject, clazz);
        }

        OnResponseModelListener listener = responseListener.listener;
        // A null listener means the frame is parsed but not delivered. onError is not called from
        // this class.
        if (listener != null) {
            listener.onResponseModel(lpModel);
        }
    }

    @Override
    public void onClose(BJWebSocketClient wsClient) {

    }

    @Override
    public void onReconnect(BJWebSocketClient webSocketClient) {
        // The backup index moves on every reconnect, not only after five. With 3 backups,
        // reconnects 1 to 5 give indexes 0, 1, 2, 0, 1, so the first backup used is index 1.
        // reconnectCount goes back to 0 on connect, but the index does not.
        if (backupIpAddrs.size() > 0) {
            backupIndex++;
            backupIndex %= backupIpAddrs.size();
        }
        reconnectCount++;
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient webSocketClient, BJMessageBody bjMessageBody) {
        LPLogger.e("" + bjMessageBody.getContent());
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T model);

        void onError(Exception e);
    }

    public static class ResponseListener {
        public String responseKey;
        public Class clazz;
        public OnResponseModelListener listener;
    }

    public <T> void registerResponseListenerAndModel(Class<T> clazz, OnResponseModelListener<T> listener, String key) {
        ResponseListener responseListener = new ResponseListener();
        responseListener.responseKey = key;
        responseListener.clazz = clazz;
        responseListener.listener = listener;

        responseListeners.put(key, responseListener);
    }

    public <T> void unregisterResponseListener(String key) {
        responseListeners.remove(key);
    }

    public void setClientName(String name) {
        wsClient.setClientName(name);
    }

    public void setAddress(String address, int port) {
        // An address that already holds a colon is taken to include its port, and the port
        // argument is then ignored.
        if (address.contains(":")) {
            wsClient.setAddress("wss://" + address);
        } else {
            wsClient.setAddress("wss://" + address + ":" + port);
        }
    }

    protected void sendLoginRequest(String loginRequest) {
        wsClient.sendMessage(loginRequest);
    }

    public void setBackupIpAddrs(List<LPIpAddress> backupIpAddrs) {
        if (backupIpAddrs != null) {
            // The list is copied, so later changes to the caller's list do not affect rotation.
            this.backupIpAddrs = new ArrayList<>(backupIpAddrs);
        } else {
            this.backupIpAddrs = new ArrayList<>();
        }
        backupIndex = -1;
    }

    public String getCurrentIpAddress() {
        // After 5 reconnects in a row a backup is used, until a connection is made.
        if (backupIpAddrs.size() == 0 || backupIndex < 0) {
            return wsClient.getAddress();
        }

        // use the backup address once 5 reconnects have been made
        if (reconnectCount < 5) {
            return wsClient.getAddress();
        } else {
            return backupIpAddrs.get(backupIndex).url;
        }
    }

    public void setAddress(String address) {
        wsClient.setAddress(address);
    }

    public void connect() {
        // The chosen address is written into the client. Later calls that fall back to
        // wsClient.getAddress() then return that stored address until setAddress sets another.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public BJWebSocketClient.State getWSConnectionState() {
        return wsClient.getState();
    }

}
