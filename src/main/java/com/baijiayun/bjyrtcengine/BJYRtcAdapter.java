/*
 * Implements the engine adapter on a LivePlayer, which handles local and remote media, and an
 * SFUSession, which carries signaling for one joined room. initEngine must run first; it creates
 * the player and a screenshot thread. joinRoom validates the room map, replaces any existing
 * session and connects the new one. publish, subscribe and the mute calls then act through the
 * player and the current session, and dispose tears everything down. Remote state lives in three
 * concurrent maps keyed by publisher uid. The global mute flags, the phone-call flag and each
 * uid's subscribe flags meet in applySubscribeFlags, which decides which remote tracks are
 * enabled.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The own SFU engine behind the facade: one LivePlayer (media), one camera session to the
 * signaling server per joined room. Remote streams are kept by publisher uid; the audio/video
 * wanted by subscribe() is applied to each stream as it arrives.
 */
public class BJYRtcAdapter extends BaseAdapter {
    private static final String TAG = "bjyrtc-BJYRtcAdapter";
    /**
     * Timeout in milliseconds handed to session.connect in joinRoom.
     */
    private static final int SESSION_CONNECT_TIMEOUT_MS = 5000;
    /**
     * Delay before RejoinRoomTask runs on the main thread after scheduleRejoin.
     */
    static final long REJOIN_DELAY_MS = 3000;

    /**
     * The params of the last join that passed validation, held by reference. It is set before
     * connecting, so it is kept even if the connection then fails.
     */
    Map<String, Object> mRoomInfo;
    /**
     * Handler on the background thread started in initEngine; null before then.
     */
    Handler mScreenshotThreadHandler;
    String mScreenshotFileName = "bjyrtc_screenshot.png";
    private HandlerThread mScreenshotThread;

    LivePlayer mLivePlayer;
    SFUSession mSession;
    boolean mJoinedOnce;
    /**
     * Keeps scheduleRejoin to one queued rejoin at a time; joinRoom clears it.
     */
    private boolean mRejoinPending;
    private boolean mEnableLogReport;
    /**
     * On by default; initEngine may turn it off before the player is built.
     */
    private boolean mHwAcceleration = true;
    /**
     * Rejoin tasks are posted here, so they run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Remote streams and the playing canvases, by publisher uid. */
    final Map<String, RemoteStream> mRemoteStreams = new ConcurrentHashMap<>();
    /**
     * The canvas given to play, kept even before the stream arrives so notifyStreamAvailable can
     * attach it later.
     */
    final Map<String, BJYRtcEngine.BJYVideoCanvas> mRemoteCanvases = new ConcurrentHashMap<>();
    /** What subscribe() asked for, by publisher uid: {audio, video}. */
    final Map<String, boolean[]> mSubscribeFlags = new ConcurrentHashMap<>();
    /**
     * Global mute states that applySubscribeFlags combines with the subscribe flags; mPhonePaused
     * is set by phoneStateChanged.
     */
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private boolean mPhonePaused;

    public BJYRtcAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean initEngine(Map<String, Object> params) {
        // Values may be Boolean or String. String.valueOf then parseBoolean accepts both, and
        // anything other than "true", ignoring case, gives false.
        Object hw = params.get(BJYRtcCommon.BJYRTCENGINE_HWACCELERATION);
        if (hw != null) {
            mHwAcceleration = Boolean.parseBoolean(String.valueOf(hw));
        }
        Object logReport = params.get(BJYRtcCommon.BJYRTCENGINE_ENABLE_LOG_REPORT);
        if (logReport != null) {
            mEnableLogReport = Boolean.parseBoolean(String.valueOf(logReport));
        }
        // The player always starts with speaker output and VP8; joinRoom may switch the codec
        // later.
        mLivePlayer = new LivePlayer(mContext, mHwAcceleration, true, AppRTCAudioManager.AudioDevice.SPEAKER_PHONE,
                LivePlayer.CodecSupported.VP8);
        mLivePlayer.addObserver(new LivePlayerListener(this));
        mLivePlayer.enableLogReport(mEnableLogReport);
        mLivePlayer.init();
        mScreenshotThread = new HandlerThread("bjyrtc-screenshot");
        mScreenshotThread.start();
        mScreenshotThreadHandler = new Handler(mScreenshotThread.getLooper());
        return true;
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        return LivePlayer.isH264HwEncodeSupported();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int joinRoom(Map<String, Object> params) {
        // Without initEngine there is no player, so the join is refused with -1.
        if (mLivePlayer == null) {
            reportError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return -1;
        }
        Object info = params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_WEBRTC_INFO);
        // A non-map value counts as absent. The token then comes from a top-level "token" key
        // instead of the nested info.
        Map<String, Object> webrtcInfo = info instanceof Map ? (Map<String, Object>) info : null;
        Object token = webrtcInfo != null ? webrtcInfo.get("token") : params.get("token");
        Object signal = params.get(BJYRtcCommon.BJYRTCENGINE_BJY_SIGNAL_SERVER);
        // Token and uid are required; the user number falls back to the uid.
        if (token == null || params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_UID) == null) {
            reportError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }
        mRoomInfo = params;
        // A fresh join clears the pending flag, so a later drop can schedule another rejoin.
        mRejoinPending = false;
        mToken = String.valueOf(token);
        mLocalUserId = String.valueOf(params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_UID));
        Object number = params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_USERNUMBER);
        mUserNumber = number != null ? String.valueOf(number) : mLocalUserId;
        Object codec = params.get(BJYRtcCommon.BJYRTCENGINE_VIDEO_CODEC);
        if (codec != null) {
            // The codec name is matched to the player's enum ignoring case, e.g. "vp8" matches
            // VP8. No match leaves the current codec.
            for (LivePlayer.CodecSupported c : LivePlayer.CodecSupported.values()) {
                if (c.toString().equalsIgnoreCase(String.valueOf(codec))) {
                    mLivePlayer.setVideoCodec(c);
                }
            }
        }
        // The signaling address: a setting points it at another server (e.g. this machine).
        String signalUrl = System.getProperty("signaling.server.url", signal != null ? String.valueOf(signal) : null);
        if (signalUrl == null) {
            reportError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }
        // The new session gets the signaling address and user number, the area from the webrtc
        // info if present, and the adapter's current video level.
        SFUSession.SFUSessionOptions options = new SFUSession.SFUSessionOptions()
                .setSignalingURL(signalUrl)
                .setUserNumber(mUserNumber);
        if (webrtcInfo != null && webrtcInfo.get("area") != null) {
            options.setArea(String.valueOf(webrtcInfo.get("area")));
        }
        options.setVideoLevel(mVideoLevel);
        // The old session is disposed before the new one is built, so a rejoin does not leave two
        // sessions. This also clears the remote stream map but keeps the subscribe flags and
        // canvases.
        closeSessions();
        SFUSession session = new SFUSession(mToken, mLocalUserId, options, mLivePlayer);
        session.setSessionType(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
        session.enableLogReport(mEnableLogReport);
        session.addObserver(new SFUSessionListener(this, session));
        // mSession is set before connect and cleared again if connect throws, so after a failure
        // publish and subscribe report FAILED_TO_JOIN_ROOM.
        mSession = session;
        try {
            session.connect(SESSION_CONNECT_TIMEOUT_MS);
        } catch (SessionConnectException e) {
            Log.e(TAG, "connect signaling server failed: " + e.getMessage());
            mSession = null;
            reportError(BJYRtcErrors.FAILED_TO_JOIN_ROOM);
            return -1;
        }
        // Peer stats reporting starts only when logging is on and the webrtc info names a log
        // server. A missing room id or name becomes the text "null" through String.valueOf.
        if (mEnableLogReport && webrtcInfo != null && webrtcInfo.get("log_server") != null) {
            PeerStatsReportParams reportParams = new PeerStatsReportParams();
            reportParams.mToken = mToken;
            reportParams.mLogServerList.add(String.valueOf(webrtcInfo.get("log_server")));
            reportParams.mRoomId = String.valueOf(params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_ROOMID));
            reportParams.mLocalUserId = mLocalUserId;
            reportParams.mUserName = String.valueOf(params.get(BJYRtcCommon.BJYRTCENGINE_ROOMINFO_UNAME));
            reportParams.mEngineVersion = LivePlayer.getVersion();
            mLivePlayer.startPeerLogReport(reportParams);
        }
        // 0 means connect returned without throwing.
        return 0;
    }

    /** Closes the room's session; the media player stays for a later join. */
    void leaveRoom() {
        closeSessions();
    }

    /** Disposes the signaling session with its publisher and subscribers. */
    void closeSessions() {
        // mSession is cleared before dispose, so callers that check it treat the room as left from
        // then on.
        SFUSession session = mSession;
        mSession = null;
        if (session != null) {
            session.dispose();
        }
        mRemoteStreams.clear();
        mSelfPublished = false;
    }

    /** After the signaling socket dropped with streams in the room: join again after a pause. */
    void scheduleRejoin() {
        // Further drops while a rejoin is queued are ignored until joinRoom clears the flag.
        if (mRejoinPending) {
            return;
        }
        mRejoinPending = true;
        // Posted to the main looper whatever thread reported the drop.
        mMainHandler.postDelayed(new RejoinRoomTask(this), REJOIN_DELAY_MS);
    }

    void reportError(BJYRtcErrors error) {
        // Errors are dropped when no observer is set, which includes after dispose.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onOccurError(error);
        }
    }

    /** The wanted tracks of a stream: audio/video as subscribe() asked, muted ones off. */
    void applySubscribeFlags(String uid, RemoteStream stream) {
        // No entry means both tracks are wanted. E.g. flags {true, false} with no global mute
        // enable audio only; the same stream during a call gets neither.
        boolean[] flags = mSubscribeFlags.get(uid);
        boolean audio = flags == null || flags[0];
        boolean video = flags == null || flags[1];
        stream.setAudioEnabled(audio && !mAllRemoteAudioMuted && !mPhonePaused);
        stream.setVideoEnabled(video && !mAllRemoteVideoMuted);
    }

    void notifyStreamAvailable(String uid, RemoteStream stream, int sessType) {
        boolean[] flags = mSubscribeFlags.get(uid);
        // Only uids that subscribe asked for are announced; a stream with no flags gets no events
        // and no renderer.
        if (mRtcEventObserver == null || flags == null) {
            return;
        }
        // A track is announced only if it was both asked for and present in the stream.
        if (flags[0] && stream.hasAudio()) {
            mRtcEventObserver.onRemoteAudioAvailable(uid, sessType);
        }
        if (flags[1] && stream.hasVideo()) {
            mRtcEventObserver.onRemoteVideoAvailable(uid, sessType);
        }
        BJYRtcEngine.BJYVideoCanvas canvas = mRemoteCanvases.get(uid);
        // A canvas from an earlier play call is attached now that the stream exists; only
        // VideoPlayer surfaces can render.
        if (canvas != null && canvas.getSurfaceView() instanceof VideoPlayer) {
            stream.updateVideoRenderer((VideoPlayer) canvas.getSurfaceView(), true);
        }
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas videoCanvas) {
        // Only a VideoPlayer surface, such as the one createVideoCanvas makes, can show the
        // preview.
        if (mLivePlayer == null || !(videoCanvas.getSurfaceView() instanceof VideoPlayer)) {
            reportError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }
        mLivePlayer.startPreview((VideoPlayer) videoCanvas.getSurfaceView());
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    @Override
    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    @Override
    public int switchCamera() {
        return mLivePlayer != null ? mLivePlayer.switchCamera() : -1;
    }

    @Override
    public void stopPreview() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPreview();
        }
    }

    @Override
    public void publish(boolean audio, boolean video) {
        // Needs both the player and a session; before joinRoom or after leaving, it reports an
        // error and publishes nothing.
        if (mLivePlayer == null || mSession == null) {
            reportError(BJYRtcErrors.FAILED_TO_JOIN_ROOM);
            return;
        }
        // The wanted states are stored first because the queued task reads them when it runs, so a
        // mute call made in between takes effect.
        isAudioAttached = audio;
        isVideoAttached = video;
        mLivePlayer.publish(audio, video, mLocalUserId, mSession);
        // Runs after the publisher has built the local tracks on the same executor.
        mLivePlayer.getExecutor().execute(() -> {
            // A call in progress keeps the microphone muted even when audio was asked for.
            mLivePlayer.muteLocalMic(!isAudioAttached || mPhonePaused);
            mLivePlayer.muteLocalCamera(!isVideoAttached);
        });
    }

    @Override
    public void unpublish() {
        if (mSession != null) {
            mSession.unpublish();
        }
        isAudioAttached = false;
        isVideoAttached = false;
    }

    @Override
    public void subscribe(String uid, boolean audio, boolean video, int sessType) {
        if (mSession == null) {
            reportError(BJYRtcErrors.FAILED_TO_JOIN_ROOM);
            return;
        }
        // Stored before any stream exists, so applySubscribeFlags and notifyStreamAvailable find
        // them when it arrives. A second call for the same uid overwrites them.
        mSubscribeFlags.put(uid, new boolean[]{audio, video});
        RemoteStream stream = mRemoteStreams.get(uid);
        if (stream != null) {
            // Already receiving this publisher: only the wanted tracks change.
            applySubscribeFlags(uid, stream);
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onSubscribeResult(sessType, uid);
            }
            notifyStreamAvailable(uid, stream, sessType);
            return;
        }
        // On the player executor, so the subscriber's setup and its observer are queued together
        // ahead of the offer it creates.
        SFUSession session = mSession;
        // The session captured before queuing is used, even if leave or rejoin replaces mSession
        // before the task runs.
        mLivePlayer.getExecutor().execute(() -> session.subscribe(uid, audio, false));
    }

    @Override
    public void unsubscribe(String uid, int sessType) {
        // With the flags and canvas gone, a stream that still arrives is neither announced nor
        // rendered by notifyStreamAvailable.
        mSubscribeFlags.remove(uid);
        mRemoteCanvases.remove(uid);
        if (mSession != null) {
            mSession.unsubscribe(uid);
        }
    }

    @Override
    public boolean getRemoteStreamStatus(String uid, int sessType) {
        RemoteStream stream = mRemoteStreams.get(uid);
        return stream != null && stream.isVideoEnabled();
    }

    @Override
    public void dispose() {
        // Sessions are closed before the player they were built on is disposed. The maps are
        // cleared so a later initEngine and join start without old uids.
        super.release();
        closeSessions();
        mRemoteCanvases.clear();
        mSubscribeFlags.clear();
        if (mLivePlayer != null) {
            mLivePlayer.dispose();
            mLivePlayer = null;
        }
        if (mScreenshotThread != null) {
            // quitSafely lets screenshot work already due finish before the thread stops.
            mScreenshotThread.quitSafely();
            mScreenshotThread = null;
        }
        mRtcEventObserver = null;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        if (mLivePlayer == null) {
            return -1;
        }
        // Returns 0 once the device is set, -1 without a player.
        mLivePlayer.setAudioDevice(enabled ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTCAudioManager.AudioDevice.EARPIECE);
        return 0;
    }

    @Override
    public int muteLocalCamera(boolean bMuted) {
        if (mLivePlayer == null) {
            return -1;
        }
        // The flag is kept so that publish and phoneStateChanged reapply the same camera state.
        isVideoAttached = !bMuted;
        return mLivePlayer.muteLocalCamera(bMuted);
    }

    @Override
    public int muteLocalMic(boolean bMuted) {
        // Needs a local stream, so before publish it returns -1 and leaves the flag unchanged. A
        // call in progress keeps the mic muted even when unmuting.
        if (mLivePlayer == null || mLivePlayer.getLocalStream() == null) {
            return -1;
        }
        isAudioAttached = !bMuted;
        mLivePlayer.muteLocalMic(bMuted || mPhonePaused);
        return 0;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean bMuted, int mstype) {
        // Acts only on a stream already held, and the change is not stored. A later
        // applySubscribeFlags pass, run by a global mute or phone change, sets the track again
        // from the subscribe flags.
        RemoteStream stream = mRemoteStreams.get(uid);
        if (stream != null) {
            stream.setAudioEnabled(!bMuted);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean bMuted, int mstype) {
        RemoteStream stream = mRemoteStreams.get(uid);
        if (stream != null) {
            stream.setVideoEnabled(!bMuted);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean bMuted) {
        // Both the player-level remote audio mute and each held stream's audio track are updated;
        // phoneStateChanged combines the same flag with the call state.
        mAllRemoteAudioMuted = bMuted;
        if (mLivePlayer != null) {
            mLivePlayer.setAudioMuteRemoteStreamAudio(bMuted);
        }
        for (Map.Entry<String, RemoteStream> e : mRemoteStreams.entrySet()) {
            applySubscribeFlags(e.getKey(), e.getValue());
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean bMuted) {
        // Unlike audio there is no player call here. Only the tracks of streams already held
        // change, and the flag is kept for applySubscribeFlags.
        mAllRemoteVideoMuted = bMuted;
        for (Map.Entry<String, RemoteStream> e : mRemoteStreams.entrySet()) {
            applySubscribeFlags(e.getKey(), e.getValue());
        }
    }

    @Override
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessType) {
        if (videoCanvas == null) {
            reportError(BJYRtcErrors.INVALID_PARAMS);
            return;
        }
        // Stored even without a stream, so notifyStreamAvailable can attach it later; a second
        // play for the uid replaces it.
        mRemoteCanvases.put(uid, videoCanvas);
        RemoteStream stream = mRemoteStreams.get(uid);
        if (stream != null && videoCanvas.getSurfaceView() instanceof VideoPlayer) {
            stream.updateVideoRenderer((VideoPlayer) videoCanvas.getSurfaceView(), true);
        }
    }

    @Deprecated
    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessType) {
        // Unmutes first, then renders, the same as calling those two in that order.
        muteRemoteVideo(uid, false, sessType);
        play(uid, videoCanvas, sessType);
    }

    @Override
    public boolean switchMediaServer(String mediaServer) {
        new SFUSession.SFUSessionOptions().setMediaServer(mediaServer);
        return true;
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas() {
        // Both canvas fields point at the same VideoPlayer. It is tied to the player's EGL context
        // only when initEngine has run; otherwise it is left uninitialised.
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas();
        VideoPlayer player = new VideoPlayer(mContext);
        if (mLivePlayer != null) {
            player.init(mLivePlayer.getEglBaseCtx(), null);
        }
        canvas.mSurfaceView = player;
        canvas.mCanvas = player;
        return canvas;
    }

    @Override
    public int enableMultiStreamMode(boolean enable) {
        if (mLivePlayer == null) {
            return -1;
        }
        mLivePlayer.setSimulcastEnabled(enable);
        return 0;
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        if (mLivePlayer == null) {
            return;
        }
        // The stored width and height change only if the player returns info for the level;
        // otherwise they keep their earlier values.
        mLivePlayer.changeVideoResolutionByLevel(level, mSession);
        VideoLevelInfo info = mLivePlayer.getVideoLevelInfo(level);
        if (info != null) {
            videoResolution.width = info.width;
            videoResolution.height = info.height;
        }
    }

    /** A still of the local stream's next frame, written to the given path. */
    @Override
    public void saveScreenshot(String requestId, int streamType) {
        // Without a local stream the request is refused with NULL_OBJECTS and no callback is
        // created.
        LocalStream stream = mLivePlayer != null ? mLivePlayer.getLocalStream() : null;
        if (stream == null) {
            reportError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }
        stream.saveScreenshot(new ScreenshotCallback(this, requestId));
    }

    @Override
    public String getSdkVersion() {
        return LivePlayer.getVersion();
    }

    @Override
    public String getMediaServers() {
        // Null outside a room.
        return mSession != null ? mSession.getmMediaServersAddress() : null;
    }

    @Override
    public void enableLogReport(boolean enable) {
        // Also stored, so a session created by a later joinRoom picks it up.
        mEnableLogReport = enable;
        if (mLivePlayer != null) {
            mLivePlayer.enableLogReport(enable);
        }
        if (mSession != null) {
            mSession.enableLogReport(enable);
        }
    }

    /** A call took the audio: the microphone and the remote audio pause until it ends. */
    @Override
    public void phoneStateChanged(boolean bPaused) {
        mPhonePaused = bPaused;
        if (mLivePlayer != null) {
            // Remote audio stays muted while either the call or muteAllRemoteAudio asks for it.
            // The mic stays muted while either a call is on or audio is not attached. Ending the
            // call restores both from the stored flags.
            mLivePlayer.setAudioMuteRemoteStreamAudio(bPaused || mAllRemoteAudioMuted);
            if (mLivePlayer.getLocalStream() != null) {
                mLivePlayer.muteLocalMic(bPaused || !isAudioAttached);
            }
        }
        Collection<Map.Entry<String, RemoteStream>> streams = mRemoteStreams.entrySet();
        for (Map.Entry<String, RemoteStream> e : streams) {
            applySubscribeFlags(e.getKey(), e.getValue());
        }
        // Called only after the mute states above are settled.
        stopOrRestartAvStream(bPaused, null);
    }
}
