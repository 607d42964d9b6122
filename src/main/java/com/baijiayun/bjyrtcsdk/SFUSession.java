/*
 * Runs one signaling session with the media server over a WebSocket, creating a local Publisher
 * and one Subscriber per remote user as the server announces streams. connect() opens the socket
 * asynchronously. onConnected sends "join", the "joined" reply stores the session id and ICE
 * servers and requests "get-servers", and only then can publish() and subscribe() build peers that
 * use those servers. Every text message is parsed on the socket thread, mapped by toMessageType
 * and posted through processMessages to the LivePlayer main handler, where the handleMessage*
 * methods update the publisher, the subscribers map and mAllPeers. A lost socket either reports
 * disconnected or schedules a reconnect.
 */
package com.baijiayun.bjyrtcsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Peer.Publisher;
import com.baijiayun.bjyrtcsdk.Peer.Subscriber;
import com.baijiayun.bjyrtcsdk.Util.Util;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class SFUSession implements WebSocketListener {
    private static final String TAG = "bjyrtc-SFUSession";
    /**
     * Static, so one value is shared by every session in the process; it is written by
     * SFUSessionOptions.setArea and read by onConnected when the join message is built.
     */
    private static String mArea = "";
    /**
     * Static and shared by all sessions like mArea; it is written by
     * SFUSessionOptions.setMediaServer.
     */
    static String mMediaServer = "";

    /**
     * Set true by onConnected and false on any disconnect or error; unpublish() sends nothing
     * while it is false.
     */
    boolean isConnected = false;
    SFUSessionObserver sessionObserver;
    Enums.BJYSessionType sessionType = Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
    WebSocket socket;
    private String tokenId;
    private String mLocalUserId;
    private String mSignalServerUrl;
    private String mUserNumber;
    private String mMediaServersAddress;//服务器返回的主机参数
    private boolean simulcastEnabled = false;
    private boolean mEnableLogReport;
    /**
     * Moves from DISCONNECTED to CONNECTED in onConnected, back to DISCONNECTED in
     * afterWebSocketDisconnect, and to DISPOSED in dispose().
     */
    private Configs.SFUSessionState mSessionState = Configs.SFUSessionState.DISCONNECTED;
    /**
     * Guards reconnect() against scheduling a second retry while one is pending; connect() clears
     * it once a new socket has been started.
     */
    private boolean mIsReconnecting;
    private String sessionId;
    Publisher mPublisher;
    /**
     * Keyed by the remote user id given to subscribe(); server messages find entries by their
     * "feed" value, so feed and user id must match.
     */
    private ConcurrentHashMap<String, Subscriber> subscribers = new ConcurrentHashMap();
    LivePlayer mLivePlayer;
    /**
     * Remote user ids announced by "pub-ready" and removed by "unpublished"; subscribe() refuses
     * any user not in this list.
     */
    private List<String> mAllPeers = new ArrayList<>();
    /**
     * Peer connection id captured by unpublish(), compared later in handleMessageUnPublished to
     * match the server notice to the right connection.
     */
    private String mCurrentPublisherPeerId;
    /**
     * Cleared and refilled from "stun_servers" on each "joined" message, then handed to every
     * Publisher and Subscriber built afterwards.
     */
    private List<PeerConnection.IceServer> mIceServers = new ArrayList<>();
    int mVideoLevel = 0;
    int mVideoKeyframeInterval;//视频关键帧间隔（也就是重新关键帧时间）

    /**
     * Copies the options it needs and pushes the video level to the LivePlayer; area and media
     * server reach the session through the static fields instead.
     */
    public SFUSession(String tokenId, String localUserId, SFUSessionOptions options, LivePlayer livePlayer) {
        this.tokenId = tokenId;
        mLocalUserId = localUserId;
        this.mSignalServerUrl = options.mSignalServerUrl;
        this.simulcastEnabled = options.simulcastEnabled;
        this.mVideoLevel = options.videoLevel; //视频质量
        this.mUserNumber = options.userNumber;
        mLivePlayer = livePlayer;
        livePlayer.setVideoLevel(options.videoLevel);
        this.mVideoKeyframeInterval = options.keyframeInterval;
        // The keyframe interval is clamped to at least 1000: an option of 500 becomes 1000, while
        // the default 2000 is kept.
        if (mVideoKeyframeInterval < 1000) {
            mVideoKeyframeInterval = 1000;
        }
        Log.i(TAG, "ctor" + Util.getThreadInfo());
        Log.i(TAG, "video key frame interval: " + mVideoKeyframeInterval);
    }

    public void addObserver(SFUSessionObserver sessionObserver) {
        this.sessionObserver = sessionObserver;
    }

    /**
     * Returns before the socket is open; success arrives in onConnected and failure in
     * onConnectError. The timeout goes to the library connection timeout. A missing default SSL
     * context or a socket creation failure is rethrown as SessionConnectException.
     */
    public void connect(int timeout) throws SessionConnectException {
        Log.i(TAG, "SFU Session Connecting");
        try {
            SSLContext e = SSLContext.getDefault();
            // tokenId and userNumber are appended as query parameters without URL encoding, so
            // they must already be URL-safe.
            String mSocketUrl = mSignalServerUrl + "?" + "tokenId=" + this.tokenId + "&userNumber=" + this.mUserNumber;
            // the token stays out of the log
            Log.i(TAG, "Connection URI: " + mSignalServerUrl);
            this.socket = (new WebSocketFactory()).setSSLContext(e).setVerifyHostname(true).setConnectionTimeout(timeout).createSocket(mSocketUrl).addProtocol("rtcat-protocol").addListener(this);
            this.socket.connectAsynchronously();
            // Cleared here so a later lost connection may schedule a new retry through
            // reconnect().
            this.mIsReconnecting = false;
        } catch (NoSuchAlgorithmException | IOException ex) {
            Log.e(TAG, ex.getMessage());
            throw new SessionConnectException(ex);
        }
    }

    /**
     * Listeners are cleared before the close, so this session gets no onDisconnected callback and
     * afterWebSocketDisconnect does not start an automatic reconnect. A socket that is not open is
     * just dropped.
     */
    public void disconnect() {
        if (this.socket != null) {
            if (this.socket.isOpen()) {
                this.socket.clearListeners();
                this.socket.disconnect();
                Log.i(TAG, "---=== [" + this.sessionType + "] disconnect websocket");
            }
            this.socket = null;
            this.isConnected = false;
        }

    }

    /**
     * The state is set to DISPOSED and the peer list emptied before disconnect(), and the
     * publisher is closed before the socket goes. Every remaining subscriber is then closed,
     * including entries removeSubscriber left in place while the LivePlayer was disposing.
     */
    public void dispose() {
        mSessionState = Configs.SFUSessionState.DISPOSED;

        mAllPeers.clear();
        if (mPublisher != null) {
            mPublisher.close();
            mPublisher = null;
        }
        disconnect();
        Iterator<Map.Entry<String, Subscriber>> iter = subscribers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Subscriber> entry = iter.next();
            Subscriber subscriber = entry.getValue();
            if (subscriber != null) {
                subscriber.close();
                Log.v(TAG, "---=== Subscriber[" + entry.getKey() + "] closed");
            }
        }
        subscribers.clear();
    }

    public void enableLogReport(boolean enable) {
        this.mEnableLogReport = enable;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public Enums.BJYSessionType getSessionType() {
        return this.sessionType;
    }

    //返回服务器地址
    public String getmMediaServersAddress() {
        return mMediaServersAddress;
    }

    /**
     * Logs the cause and rethrows it as SessionConnectException carrying only its message.
     */
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws SessionConnectException {
        Log.e(TAG, "Signaling Server Error: " + cause.getMessage());
        throw new SessionConnectException(cause.getMessage());
    }

    public boolean isPublished() {
        // True only when a publisher exists and its state is PUBLISHED; UNPUBLISHING or any other
        // state counts as false.
        return mPublisher != null && mPublisher.getPublishState() == Publisher.PUBLISH_STATE.PUBLISHED;
    }

    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
    }

    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * Reports E50002 to the observer and does not call reconnect(), unlike onDisconnected and
     * onError.
     */
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        Log.e(TAG, "[" + this.sessionType + "] connect error: " + exception.getMessage());
        if (websocket != null) {
            websocket.disconnect();
        }
        this.observerError(Errors.E50002);
    }

    /**
     * Runs on a socket library thread and tells the observer before join is sent, so the observer
     * sees connected before any joined reply.
     */
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        Log.i(TAG, "[" + this.sessionType + "] Signaling Server Connected");
        this.isConnected = true;
        mSessionState = Configs.SFUSessionState.CONNECTED;
        if (this.sessionObserver != null) {
            this.sessionObserver.connected();
        }

        // The join message carries only the type and the static area, e.g.
        // {"type":"join","options":{"area":""}} with the default options.
        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put("type", "join");


            JSONObject options = new JSONObject();
            //区域参数
            options.put("area", SFUSession.mArea);

            tokenObject.put("options", options);
            this.socket.sendText(tokenObject.toString());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * Both this and onError lead to afterWebSocketDisconnect; the mIsReconnecting guard keeps a
     * double callback from scheduling two retries.
     */
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        Log.w(TAG, "[" + this.sessionType + "] disconnected");
        afterWebSocketDisconnect();
    }

    public void onError(WebSocket websocket, WebSocketException cause) {
        Log.e(TAG, "[" + this.sessionType + "] ##### Websocket error, reason code: " + cause.getError());
        afterWebSocketDisconnect();
    }

    public void onFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        Log.e(TAG, "[" + this.sessionType + "] onFrameError:" + cause.getError());
    }

    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) {
    }

    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) {
        Log.e(TAG, "[" + this.sessionType + "] onMessageError:" + cause.getError());
    }

    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
    }

    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) {
    }

    public void onStateChanged(WebSocket websocket, WebSocketState newState) {
        Log.i(TAG, "[" + this.sessionType + "] Signaling Websocket State Changed To: " + newState.toString());
    }

    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * A message that holds an "error" key goes to processMessages as WS_MSG_ERROR whatever its
     * type. Otherwise a missing "type" reports E50099 and an unknown type name reports E50098.
     * Text that is not JSON is only logged.
     */
    public void onTextMessage(WebSocket websocket, String text) {
        Log.i(TAG, "[" + this.sessionType + ", myid=" + this.mLocalUserId + "] Receive message [" + Util.getThreadInfo() + "]:" + text);

        try {
            JSONObject jsonObject = new JSONObject(text);
            SFUSession.SignalMessageType msgType;
            if (!jsonObject.has("error")) {
                if (jsonObject.has("type")) {
                    String typeName = jsonObject.getString("type");
                    msgType = this.toMessageType(typeName);
                    if (msgType == SFUSession.SignalMessageType.WS_MSG_ERROR) {
                        this.observerError(Errors.E50098);
                    } else {
                        this.processMessages(jsonObject, msgType);
                    }
                } else {
                    this.observerError(Errors.E50099);
                }
            } else {
                msgType = SFUSession.SignalMessageType.WS_MSG_ERROR;
                this.processMessages(jsonObject, msgType);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Can not parse json text or key error: \n" + text + "\n" + ex);
        }

    }

    public void onTextMessage(WebSocket websocket, byte[] data) {
    }

    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) {
    }

    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) {
    }

    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) {
    }

    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) {
    }

    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
        Log.e(TAG, "[" + this.sessionType + "] unexpected ws error:" + cause.getError());
    }

    /**
     * Reuses an existing publisher, so calling it again after an unpublish publishes the same
     * Publisher again. It relies on mIceServers and the LivePlayer local stream being ready, which
     * the joined message and the caller provide.
     */
    public void publish(boolean enableAudio, boolean enableVideo) {
        if (this.mPublisher == null) {
            Peer.PeerParameters peerParams = new Peer.PeerParameters(this.mLocalUserId, new JSONObject(), this.mIceServers, false, false, false, this.mLivePlayer);
            this.mPublisher = new Publisher(peerParams, this.mLivePlayer.getLocalStream());
            this.mPublisher.addObserver(new SFUPublisherObserver(this));
        }

        this.mPublisher.enableStatsReport(this.mEnableLogReport);
        this.mPublisher.publish();
    }

    /**
     * A null type is ignored and the current type kept.
     */
    public void setSessionType(Enums.BJYSessionType sessionType) {
        if (sessionType != null) {
            this.sessionType = sessionType;
        }

    }

    /**
     * Only builds and registers the Subscriber with its observer; the signaling message itself is
     * not sent here. Users already in subscribers get E50005 and users never seen in a pub-ready
     * get E50006.
     */
    public void subscribe(String remoteUserId, boolean enableAudioMixer, boolean isScreen) {
        if (this.subscribers.containsKey(remoteUserId)) {
            Log.e(TAG, "##### User: " + remoteUserId + " had been subscribed, unsubscribe it and try again");
            this.observerError(Errors.E50005);
        } else if (!this.mAllPeers.contains(remoteUserId)) {
            Log.e(TAG, "##### User [" + remoteUserId + "] haven't published, or we don't known whether it published or not, cannot subscribe it");
            this.observerError(Errors.E50006);
        } else {
            JSONObject sub = new JSONObject();
            Peer.PeerParameters para = new Peer.PeerParameters(remoteUserId, new JSONObject(),
                    this.mIceServers, false, true, true, this.mLivePlayer);
            Subscriber subscriber = new Subscriber(para);
            subscriber.setSessionType(this.sessionType);
            subscriber.enableStatsReport(this.mEnableLogReport);
            subscriber.addObserver(new SFUSubscriberObserver(this, sub, remoteUserId, subscriber));
            // Registered under remoteUserId so later sub-answer, sice and unsubscribed messages
            // can find it by their feed value.
            this.subscribers.put(remoteUserId, subscriber);
        }
    }

    /**
     * The publisher is marked UNPUBLISHING and its peer connection id recorded before the request
     * goes out, so the matching unpublished reply can be recognised. Nothing happens while the
     * socket is not connected.
     */
    public void unpublish() {
        if (this.isConnected) {
            JSONObject tokenObject = new JSONObject();
            try {
                if (this.mPublisher != null) {
                    this.mPublisher.setPublishState(Publisher.PUBLISH_STATE.UNPUBLISHING);
                    this.mCurrentPublisherPeerId = this.mPublisher.getPeerConnectionId();
                }

                tokenObject.put("type", "unpublish");
                this.socket.sendText(tokenObject.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Sends {"type":"unsubscribe","feed":feed}; the Subscriber is closed only when the
     * unsubscribed reply arrives.
     */
    public void unsubscribe(String feed) {
        JSONObject sub = new JSONObject();
        try {
            sub.put("type", "unsubscribe");
            sub.put("feed", feed);
            this.socket.sendText(sub.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public void updatePublisherBitrateRange() {
        if (this.mPublisher != null) {
            this.mPublisher.updateBitrateRange();
        }

    }

    // =======================================================================================
    // --==== Private codes ====--
    // =======================================================================================

    private void afterWebSocketDisconnect() {
        this.isConnected = false;
        mSessionState = Configs.SFUSessionState.DISCONNECTED;
        if (!mAllPeers.isEmpty() || mPublisher != null) {
            if (this.sessionObserver != null) {
                this.sessionObserver.disconnected();
            }
        } else {
            Log.w(TAG, "There is no any peers in this session, reconnect automatically");
            reconnect();
        }
    }

    /**
     * Uses the maxBitrate of the LivePlayer level info for videoLevel, falling back to 1000 when
     * no info exists for that level.
     */
    final int getBandwidth(int videoLevel) {
        VideoLevelInfo info = this.mLivePlayer.getVideoLevelInfo(videoLevel);
        if (info == null) {
            Log.w(TAG, "Invalid video level, use default");
            return 1000;
        } else {
            return info.maxBitrate;
        }
    }

    /**
     * Expects {"error":{"code":N,"message":"..."}} and maps the server code to a local Errors
     * value; an unknown code becomes E50099, and a malformed error object is only printed.
     */
    final void handleMessageError(JSONObject message) {
        try {
            JSONObject e = message.getJSONObject("error");
            int code = e.getInt("code");
            String errorMessage = e.getString("message");
            Log.e(TAG, "Signaling Server Error Message: " + code + ", " + errorMessage);
            Errors errorInfo = Errors.getErrorByRemoteNum(code);
            if (errorInfo != null) {
                this.observerError(errorInfo);
            } else {
                this.observerError(Errors.E50099);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Keeps the previous address when the reply has no "servers" key.
     */
    final void handleMessageGetServers(JSONObject object) {
        try {
            if (object.has("servers")) {
                this.mMediaServersAddress = String.valueOf(object.getString("servers"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Not found servers");
            e.printStackTrace();
        }
    }

    /**
     * Everything here, including the get-servers request, is skipped when no observer is
     * registered. The session id is stored only when both sessionId and userId are present. Only a
     * camera master session calls authenticated().
     */
    final void handleMessageJoined(JSONObject message) {
        try {
            if (this.sessionObserver != null) {

                if ((message.opt("sessionId") != null) && (message.opt("userId") != null)) {
                    Log.d(TAG, "sessionId = " + message.getString("sessionId")
                            + ", userId=" + message.getString("userId"));
                    this.sessionId = message.getString("sessionId");
                }

                // Each URL in stun_servers becomes one IceServer; the list is replaced, not
                // appended, so a second joined message does not keep old servers.
                if (message.opt("stun_servers") != null) {
                    this.mIceServers.clear();
                    JSONArray jsonArray = message.getJSONArray("stun_servers");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        this.mIceServers.add(PeerConnection.IceServer.builder(jsonArray.get(i).toString()).createIceServer());
                    }
                }

                if (this.sessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
                    this.sessionObserver.authenticated();
                }

                JSONObject tokenObject = new JSONObject();
                try {
                    tokenObject.put("type", "get-servers");
                    this.socket.sendText(tokenObject.toString());

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A candidate that arrives while no publisher exists is dropped.
     */
    final void handleMessagePICE(JSONObject message) {
        try {
            if (this.mPublisher != null) {
                this.mPublisher.addRemoteICECandidate(message.getJSONObject("candidate"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    final void handleMessagePubAnswer(JSONObject message) {
        try {
            if (this.mPublisher != null) {
                this.mPublisher.receivePubAnswer(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A pub-ready for the local user id, compared ignoring case, drives the local publisher; any
     * other id is added to mAllPeers, which makes it subscribable. The observer hears published in
     * both cases.
     */
    final void handleMessagePubReady(JSONObject message) {
        try {
            String userId = message.getString("userId");
            if (message.has("server")) {
                Log.i(TAG, "pub-ready server:" + message.get("server"));
            }

            if (userId.compareToIgnoreCase(this.mLocalUserId) == 0) {
                Log.v(TAG, "publish ready, it\'s me [" + userId + "]");
                if (this.mPublisher != null) {
                    this.mPublisher.receivePubReady();
                }
            } else {
                this.mAllPeers.add(userId);
            }

            if (this.sessionObserver != null) {
                this.sessionObserver.published(this.sessionType, userId);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The feed value picks the subscriber; a candidate for an unknown feed is dropped.
     */
    final void handleMessageSICE(JSONObject message) {
        try {
            String err = message.getString("feed");
            Subscriber subscriberPeer = (Subscriber) this.subscribers.get(err);
            if (subscriberPeer != null) {
                subscriberPeer.addRemoteICECandidate(message.getJSONObject("candidate"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The observer gets subscribed only when a subscriber exists for the feed, and after that
     * subscriber has handled the answer.
     */
    final void handleMessageSubAnswer(JSONObject message) {
        try {
            if (message.has("server")) {
                Log.i(TAG, "sub-answer server:" + message.get("server"));
            }

            Subscriber e = (Subscriber) this.subscribers.get(message.getString("feed"));
            if (e != null) {
                e.receive(message);
            }

            if (this.sessionObserver != null && e != null) {
                this.sessionObserver.subscribed(this.sessionType, e.getPeerParameters().userId);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A remote id leads to removeSubscriber and the observer hears unpublished. For the local id
     * the publisher is reset only when unpublish() recorded no id, or the recorded id matches the
     * current connection ignoring case.
     */
    final void handleMessageUnPublished(JSONObject message) {
        try {
            String e = message.getString("userId");
            this.mAllPeers.remove(e);
            if (e == null) {
                Log.w(TAG, "handle unpublished message, but userId is null");
                return;
            }

            if (e.compareToIgnoreCase(this.mLocalUserId) == 0) {
                if (this.mPublisher != null) {
                    String peerId = this.mPublisher.getPeerConnectionId();
                    // The local publisher is only marked unpublished when its peer connection id
                    // still equals the one recorded by unpublish(), or when the server unpublished
                    // it unasked. A notice about an earlier connection leaves a newer publish untouched.
                    if (this.mCurrentPublisherPeerId == null || this.mCurrentPublisherPeerId.compareToIgnoreCase(peerId) == 0) {
                        this.mPublisher.unpublished();
                    } else {
                        Log.w(TAG, "##### different peer id [" + this.mCurrentPublisherPeerId + "][" + peerId + "]");
                    }
                }
            } else {
                this.removeSubscriber(e);
            }

            if (this.sessionObserver != null) {
                this.sessionObserver.unpublished(this.sessionType, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The subscriber is removed before the observer hears unsubscribed; a message without a feed
     * is logged and ignored.
     */
    final void handleMessageUnSubscribed(JSONObject message) {
        try {
            String e = message.getString("feed");
            this.removeSubscriber(e);
            if (this.sessionObserver != null) {
                this.sessionObserver.unsubscribed(this.sessionType, e);
            }
        } catch (Exception ex) {
            Log.e(TAG, "##### Not found feed string from unsubscribed message");
            ex.printStackTrace();
        }

    }

    final void observerError(Errors error) {

        if (this.sessionObserver != null) {
            this.sessionObserver.error(error);
        }
    }

    /**
     * Runs on the socket thread and moves all handling to the LivePlayer main handler, so handlers
     * run in arrival order on that thread. Messages that arrive while the LivePlayer is missing or
     * disposing are dropped.
     */
    private void processMessages(JSONObject jsonObject, SignalMessageType msgType) {
        if (null == this.mLivePlayer || this.mLivePlayer.isDisposing()) {
            Log.e(TAG, "---=== [" + this.sessionType + "] LivePlayer is null pointer or is disposing, discard all messages");
            return;
        }

        this.mLivePlayer.getMainHandler().post(new SFUMessageTask(this, msgType, jsonObject));
    }

    /**
     * SessionReconnectTask is posted on the main looper 5000 ms after the loss; while it is
     * pending, further calls only log.
     */
    private void reconnect() {
        if (this.mIsReconnecting) {
            Log.w(TAG, "Reconnecting, discard repeat reconnect action.");
        } else {
            this.mIsReconnecting = true;
            (new Handler(Looper.getMainLooper())).postDelayed(new SessionReconnectTask(this), 5000L);
        }
    }

    /**
     * Closes and forgets the subscriber only while the LivePlayer exists and is not disposing;
     * otherwise the entry stays in the map for dispose() to close.
     */
    private void removeSubscriber(String userId) {
        Subscriber subscriber = this.subscribers.get(userId);
        if (null != this.mLivePlayer) {
            Log.i(TAG, "---=== " + Util.getThreadInfo() + ", removeSubscriber: " + userId + ", session:" + this.sessionType + ", disposing?" + this.mLivePlayer.isDisposing());
        }
        if (subscriber != null && this.mLivePlayer != null && !this.mLivePlayer.isDisposing()) {
            subscriber.close();
            this.subscribers.remove(userId);
        }

    }

    /**
     * MSG_NAMES and MSG_TYPES are parallel arrays, so entries must stay in the same order.
     * Matching ignores case, e.g. "Pub-Ready" gives WS_MSG_PUB_READY, and any name not listed
     * gives WS_MSG_ERROR.
     */
    private SignalMessageType toMessageType(String msgName) {
        final String[] MSG_NAMES = { "joined",   "pice",  "pub-answer",   "pub-ready", "sice",  "sub-answer",   "unpublished",   "unsubscribed",   "areas", "get-servers"
        };
        final SignalMessageType[] MSG_TYPES = { SignalMessageType.WS_MSG_JOINED, SignalMessageType.WS_MSG_PICE, SignalMessageType.WS_MSG_PUB_ANSWER,
                SignalMessageType.WS_MSG_PUB_READY, SignalMessageType.WS_MSG_SICE, SignalMessageType.WS_MSG_SUB_ANSWER, SignalMessageType.WS_MSG_UNPUBLISHED,
                SignalMessageType.WS_MSG_UNSUBSCRIBED, SignalMessageType.WS_MSG_AREAS, SignalMessageType.WS_MSG_GET_SERVERS
        };

        for (int i = 0; i < MSG_NAMES.length; ++i) {
            if (MSG_NAMES[i].compareToIgnoreCase(msgName) == 0) return MSG_TYPES[i];
        }
        return SignalMessageType.WS_MSG_ERROR;
    }

    /**
     * Builder for session settings. setArea and setMediaServer also write the static fields shared
     * by every session, so the last options object built sets the area for all later joins.
     */
    public static class SFUSessionOptions {
        private String area;
        private String mediaServer;
        private String mSignalServerUrl;
        private boolean simulcastEnabled;
        private int videoLevel;
        private String userNumber;
        private int keyframeInterval;//视频关键帧间隔（也就是重新关键帧时间）

        /**
         * Defaults: empty area, media server and user number, simulcast off, video level 0 and
         * keyframe interval 2000.
         */
        public SFUSessionOptions() {

            this.area = "";
            this.mediaServer = "";
            this.mSignalServerUrl = "wss://test-webrtc.example:3010";
            this.simulcastEnabled = false;
            this.videoLevel = 0;
            this.userNumber = "";
            this.keyframeInterval = 2000;

        }

        public SFUSessionOptions setArea(String area) {
            mArea = area;
            this.area = area;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained; values below 1000 are
         * raised when the session is built.
         */
        public void setKeyframeInterval(int interval)
        {
            keyframeInterval = interval;
        }

        public SFUSessionOptions setMediaServer(String mediaServer) {
            mMediaServer = mediaServer;
            this.mediaServer = mediaServer;
            return this;
        }

        //信令连接地址
        public SFUSessionOptions setSignalingURL(String signalingURL) {
            mSignalServerUrl = signalingURL;
            return this;
        }

        public SFUSessionOptions setSimulcastEnabled(Boolean b) {
            this.simulcastEnabled = b;
            return this;
        }

        public SFUSessionOptions setUserNumber(String userNumber) {
            this.userNumber = userNumber;
            return this;
        }

        /**
         * Returns void like setKeyframeInterval; the session copies the value and also passes it
         * to the LivePlayer.
         */
        public void setVideoLevel(int value) {
            this.videoLevel = value;
        }
    }

    /**
     * WS_MSG_ERROR covers both replies holding an "error" key and type names that toMessageType
     * does not know.
     */
    static enum SignalMessageType {
        WS_MSG_ERROR,
        WS_MSG_JOINED,
        WS_MSG_PICE,
        WS_MSG_PUB_ANSWER,
        WS_MSG_PUB_READY,
        WS_MSG_SICE,
        WS_MSG_SUB_ANSWER,
        WS_MSG_UNPUBLISHED,
        WS_MSG_UNSUBSCRIBED,
        WS_MSG_AREAS,
        WS_MSG_GET_SERVERS;

        private SignalMessageType() {
        }
    }
}
