/*
 * Talks to the chat server over the WebSocket provided by LPWSServer. requestLogin records the
 * room id, sends login_req and starts a 30-second heart_beat timer; the send methods then build
 * typed JSON messages that reuse that room id. Replies come back on three shared streams, for
 * login_res, message_receive and message_translate_res, which the constructor builds once.
 * disconnect stops the timer before closing the socket, so a later requestLogin starts a fresh
 * one.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Chat server client: login (with the history), message send and receive, translation.
 */
public class ChatServerImpl extends LPWSServer implements ChatServer {
    private final LPSDKContext sdkContext;
    private final Observable<LPResChatLoginModel> login;
    private final Flowable<LPMessageModel> receiveMessage;
    private final Observable<LPMessageTranslateModel> receiveTranslate;
    /**
     * Null until the first requestLogin and again after disconnect; the null check in requestLogin
     * stops repeated logins from starting a second timer.
     */
    private Disposable heartbeat;
    /**
     * Set only by requestLogin and read by chatMessage for class_id, so messages sent before any
     * login have no room id to send.
     */
    private String roomId;

    public ChatServerImpl(LPSDKContext sdkContext) {
        super();
        this.sdkContext = sdkContext;
        setClientName("chat-server");
        // share() makes all subscribers use one upstream subscription: the emitter is set up when
        // the first subscriber arrives and released after the last one leaves, and a later
        // subscriber sets it up again.
        login = Observable.create(new LPWSResponseEmitter<>(this, LPResChatLoginModel.class, "login_res")).share();
        // BUFFER keeps every incoming chat message queued, with no upper bound, while a slow
        // subscriber catches up.
        receiveMessage = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, "message_receive"), BackpressureStrategy.BUFFER).share();
        receiveTranslate = Observable.create(new LPWSResponseEmitter<>(this, LPMessageTranslateModel.class, "message_translate_res")).share();
    }

    public Observable<LPResChatLoginModel> getObservableOfLogin() {
        return login;
    }

    /**
     * Must be called before any sendMessage, because the room id it stores goes into every chat
     * message. There is no return value; the login_res reply is observed through
     * getObservableOfLogin.
     */
    public void requestLogin(String roomId, LPUserModel user, String partnerId) {
        this.roomId = roomId;
        JsonObject json = message("login_req");
        json.addProperty("class_id", roomId);
        json.add("user", LPJsonUtils.toJsonObject(user));
        json.addProperty("partner_id", partnerId);
        sendLoginRequest(LPJsonUtils.toString(json));
        if (heartbeat == null) {
            // The first tick comes 30 seconds after login and then every 30 seconds; interval runs
            // on Rx's computation scheduler unless told otherwise.
            heartbeat = Observable.interval(30, 30, TimeUnit.SECONDS).subscribe(new LongTickConsumer(this));
        }
    }

    /**
     * Sends one heart_beat message holding only the type key, built the same way as every other
     * message here.
     */
    void handleTick() {
        wsClient.sendMessage(LPJsonUtils.toString(message("heart_beat")));
    }

    @Override
    public void disconnect() {
        // Disposing first stops ticks from writing to a socket that is being closed, and nulling
        // lets the next requestLogin create a new timer.
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        super.disconnect();
    }

    /**
     * Every outgoing message starts from this object, which holds only the message type under
     * LP_WS_KEY_MESSAGE_TYPE.
     */
    private JsonObject message(String type) {
        JsonObject json = new JsonObject();
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, type);
        return json;
    }

    /**
     * Builds the common message_send body. With a recipient, for example a user whose id is 42, it
     * adds a to_user object and sets to to 42; with none, it sets to to the string -1 and omits
     * to_user.
     */
    private JsonObject chatMessage(String content, LPUserModel fromUser, IUserModel toUser) {
        JsonObject json = message("message_send");
        json.addProperty("class_id", roomId);
        json.addProperty("content", content);
        json.add("from", LPJsonUtils.toJsonObject(fromUser));
        if (toUser != null) {
            json.add("to_user", LPJsonUtils.toJsonObject(LPUserModel.newLPUserModel(toUser)));
            json.addProperty("to", toUser.getUserId());
        } else {
            json.addProperty("to", "-1");
        }
        return json;
    }

    /**
     * Optional parts are added only when non-null, so a null data or toGroup leaves that key out
     * entirely.
     */
    @Override
    public void sendMessage(String content, LPMessageDataModel data, LPUserModel fromUser, IUserModel toUser, String toGroup) {
        JsonObject json = chatMessage(content, fromUser, toUser);
        if (data != null) json.add("data", LPJsonUtils.toJsonObject(data));
        if (toGroup != null) json.addProperty("group", toGroup);
        wsClient.sendMessage(LPJsonUtils.toString(json));
    }

    /**
     * Uses the same base message but adds a channel and flattens params into an extra object, so
     * {a=1} becomes extra {"a":"1"} with values kept as strings.
     */
    @Override
    public void sendMessage(String content, LPUserModel fromUser, IUserModel toUser, String channel, HashMap<String, String> params) {
        JsonObject json = chatMessage(content, fromUser, toUser);
        if (channel != null) json.addProperty("channel", channel);
        if (params != null) {
            JsonObject extra = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) extra.addProperty(e.getKey(), e.getValue());
            json.add("extra", extra);
        }
        wsClient.sendMessage(LPJsonUtils.toString(json));
    }

    /**
     * The parameters arrive as (content, msgKey, roomId, userId, fromLang, toLang).
     */
    @Override
    public void sendTranslateMessage(String content, String msgKey, String roomId, String userId, String fromLanguage, String toLanguage) {
        // Uses the roomId argument rather than the field set at login, so a translation request
        // can name any room.
        JsonObject json = message("message_translate_req");
        json.addProperty("content", content);
        json.addProperty("message_id", msgKey);
        json.addProperty("class_id", roomId);
        json.addProperty("user_id", userId);
        json.addProperty("from", fromLanguage);
        json.addProperty("to", toLanguage);
        wsClient.sendMessage(LPJsonUtils.toString(json));
    }

    /**
     * Returns the shared stream built in the constructor, so every call hands back the same
     * instance.
     */
    @Override
    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return receiveTranslate;
    }
}
