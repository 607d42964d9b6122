/*
 * Asks the master server, over a WebSocket, where a room's servers are. The constructor normalises
 * the address and builds one shared login stream keyed to "server_info_res". requestLogin sends a
 * single "server_info_req" frame, and every socket close is pushed to the connect-fail stream.
 * Subscribe to getObservableOfLogin before calling requestLogin, because the reply only reaches
 * subscribers that are present when it arrives.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Master server client: server_info_req gives the room and chat server addresses of the room.
 */
public class MasterServer extends LPWSServer {
    /**
     * Emits the client on every close, whatever caused it; a requested close and a failed
     * connection give the same signal.
     */
    private final PublishSubject<BJWebSocketClient> connectFail = PublishSubject.create();
    private final Observable<LPLoginModel> login;
    private final JsonObject proxy;

    /**
     * An address without a scheme is taken as host:port of a wss:// server.
     */
    public MasterServer(String address, JsonObject proxy) {
        super();
        this.proxy = proxy;
        setClientName("master-server");
        setAddress(address.contains("://") ? address : "wss://" + address);
        // share() lets all subscribers use one LPWSResponseEmitter registration while at least one
        // of them is subscribed, rather than registering one emitter per subscriber.
        login = Observable.create(new LPWSResponseEmitter<>(this, LPLoginModel.class, "server_info_res")).share();
    }

    public Observable<BJWebSocketClient> getObservableOfConnectFail() {
        return connectFail;
    }

    public Observable<LPLoginModel> getObservableOfLogin() {
        return login;
    }

    @Override
    public void onClose(BJWebSocketClient wsClient) {
        // There is no check of why the socket closed, so even a normal close is reported on the
        // connect-fail stream.
        connectFail.onNext(wsClient);
    }

    public void requestLogin(String roomId, String parentRoomId, String userNumber, LPConstants.LPUserType userType,
                             int roomType, int linkCapability, int udpForeignProxy, int tcpForeignProxy,
                             int audioCodec, int webRTCType, JsonObject msConfig, String partnerId) {
        JsonObject json = new JsonObject();
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "server_info_req");
        json.addProperty("class_id", roomId);
        json.addProperty("parent_class_id", parentRoomId);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_type", userType.getType());
        json.addProperty("room_type", roomType);
        json.addProperty("link_capability", linkCapability);
        json.addProperty("udp_foreign_proxy", udpForeignProxy);
        json.addProperty("tcp_foreign_proxy", tcpForeignProxy);
        json.addProperty("audio_codec", audioCodec);
        json.addProperty("webrtc_type", webRTCType);
        // ms_config and proxy are left out of the frame when null; the other fields are always
        // written.
        if (msConfig != null) json.add("ms_config", msConfig);
        if (proxy != null) json.add("proxy", proxy);
        json.addProperty("partner_id", partnerId);
        // The frame goes out through sendLoginRequest as finished text; nothing here adds
        // class_id, user_id or a timestamp to it.
        sendLoginRequest(LPJsonUtils.toString(json));
    }
}
