// Stand-in for the alternate RTC engine (io.agora.rtc, a custom build with native code): only the members the project calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine simulated in process: engines that joined the same channel name see each other.
 * A host (role 1) that sends is announced to the others (onUserJoined); its first audio frame and
 * decoded video reach each receiver that does not mute it. Callbacks arrive on the main looper.
 */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new ConcurrentHashMap<>();
    private static final List<RtcEngine> ENGINES = new CopyOnWriteArrayList<>();
    private static final int ROLE_BROADCASTER = 1;

    private final IRtcEngineEventHandler handler;
    /**
     * Every callback is posted to the main looper here, but the native engine calls handler
     * methods on its own thread, so code that touches views must post to the UI thread itself.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = 2;
    private boolean videoEnabled;
    private boolean audioSend = true;
    private boolean videoSend = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean speakerphone;
    private boolean previewing;
    private boolean frontCamera = true;
    private VideoConfig videoConfig;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    /** Remote uids this engine has been told about, and whose first audio / video it got. */
    private final Set<Integer> knownUsers = new HashSet<>();
    private final Set<Integer> audioArrived = new HashSet<>();
    private final Set<Integer> videoArrived = new HashSet<>();
    private final Map<Integer, VideoCanvas> remoteCanvases = new ConcurrentHashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Releases the engine (every engine made in this process, as with the native singleton). */
    public static synchronized void destroy() {
        for (RtcEngine e : ENGINES) e.leaveChannel();
        ENGINES.clear();
    }

    public static String getSdkVersion() {
        // A fixed string here; the native engine reports the version of the library actually
        // loaded.
        return "3.7.0";
    }

    public static SurfaceView createSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private List<RtcEngine> peers() {
        List<RtcEngine> list = channel == null ? null : CHANNELS.get(channel);
        return list == null ? new CopyOnWriteArrayList<>() : list;
    }

    private boolean sendsAudio() {
        return role == ROLE_BROADCASTER && audioSend && !localAudioMuted;
    }

    private boolean sendsVideo() {
        return role == ROLE_BROADCASTER && videoEnabled && videoSend && !localVideoMuted;
    }

    /** Tells receiver about this engine's user and delivers the media it now sends. */
    private void deliverTo(RtcEngine receiver) {
        if (receiver == this || role != ROLE_BROADCASTER || receiver.channel == null) return;
        final int from = uid;
        synchronized (receiver) {
            if (receiver.knownUsers.add(from)) {
                receiver.post(() -> receiver.handler.onUserJoined(from, 0));
            }
            if (sendsAudio() && !receiver.allRemoteAudioMuted && !receiver.mutedRemoteAudio.contains(from)
                    && receiver.audioArrived.add(from)) {
                receiver.post(() -> receiver.handler.onFirstRemoteAudioFrame(from, 0));
            }
            if (sendsVideo() && !receiver.allRemoteVideoMuted && !receiver.mutedRemoteVideo.contains(from)
                    && receiver.videoArrived.add(from)) {
                final int w = videoConfig != null ? videoConfig.dimensions.width : 320;
                final int h = videoConfig != null ? videoConfig.dimensions.height : 240;
                receiver.post(() -> {
                    receiver.handler.onUserEnableLocalVideo(from, true);
                    receiver.handler.onFirstRemoteVideoDecoded(from, w, h, 0);
                });
            }
        }
    }

    private void deliverToAll() {
        for (RtcEngine other : peers()) deliverTo(other);
    }

    private void receiveFromAll() {
        for (RtcEngine other : peers()) other.deliverTo(this);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        // A uid of 0 stays 0 here, so such engines share one uid; the native engine assigns a
        // nonzero uid when given 0 and reports it in onJoinChannelSuccess.
        uid = optionalUid;
        CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArrayList<>()).add(this);
        final String ch = channelName;
        final int me = uid;
        post(() -> handler.onJoinChannelSuccess(ch, me, 0));
        receiveFromAll();
        deliverToAll();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        List<RtcEngine> list = peers();
        list.remove(this);
        final int me = uid;
        for (RtcEngine other : list) {
            synchronized (other) {
                if (other.knownUsers.remove(me)) {
                    other.audioArrived.remove(me);
                    other.videoArrived.remove(me);
                    other.post(() -> other.handler.onUserOffline(me, 0));
                }
            }
        }
        channel = null;
        knownUsers.clear();
        audioArrived.clear();
        videoArrived.clear();
        // The stats are all zero here; the native engine fills in figures such as the call
        // duration and user count.
        post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int setChannelProfile(int profile) {
        // The profile is ignored here; the native engine applies it.
        return 0;
    }

    public int setClientRole(int clientRole) {
        if (clientRole != 1 && clientRole != 2) return -2;
        int old = role;
        role = clientRole;
        if (old == ROLE_BROADCASTER && clientRole != ROLE_BROADCASTER) {
            final int me = uid;
            for (RtcEngine other : peers()) {
                synchronized (other) {
                    if (other != this && other.knownUsers.remove(me)) {
                        other.audioArrived.remove(me);
                        other.videoArrived.remove(me);
                        other.post(() -> other.handler.onUserOffline(me, 2));
                    }
                }
            }
        } else {
            deliverToAll();
        }
        return 0;
    }

    public int enableVideo(boolean enable) {
        videoEnabled = enable;
        return 0;
    }

    public int enableAudioEngine() {
        return 0;
    }

    public int enableVideoEngine() {
        videoEnabled = true;
        return 0;
    }

    public int setAudioSendEnabled(boolean enable) {
        audioSend = enable;
        deliverToAll();
        return 0;
    }

    public int setVideoSendEnabled(boolean enable) {
        videoSend = enable;
        deliverToAll();
        return 0;
    }

    public int setVideoEncoderConfig(VideoConfig config) {
        videoConfig = config;
        return 0;
    }

    public int setLogFilter(int filter, int level) {
        // Both arguments are ignored here.
        return 0;
    }

    public int enableMultiStream(boolean enable) {
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        speakerphone = enable;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudio(boolean mute) {
        if (localAudioMuted != mute) {
            localAudioMuted = mute;
            final int me = uid;
            for (RtcEngine other : peers()) {
                if (other != this && other.knownUsers.contains(me)) other.post(() -> other.handler.onUserMuteAudio(me, mute));
            }
        }
        deliverToAll();
        return 0;
    }

    public int muteLocalVideo(boolean mute) {
        if (localVideoMuted != mute) {
            localVideoMuted = mute;
            final int me = uid;
            for (RtcEngine other : peers()) {
                if (other != this && other.knownUsers.contains(me)) other.post(() -> other.handler.onUserMuteVideo(me, mute));
            }
        }
        deliverToAll();
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean mute) {
        if (mute) mutedRemoteAudio.add(remoteUid);
        else mutedRemoteAudio.remove(remoteUid);
        if (!mute) receiveFromAll();
        return 0;
    }

    public int muteRemoteVideoStream(int remoteUid, boolean mute) {
        if (mute) mutedRemoteVideo.add(remoteUid);
        else mutedRemoteVideo.remove(remoteUid);
        if (!mute) receiveFromAll();
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        return muteAllRemoteAudio(mute);
    }

    public int muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
        if (!mute) receiveFromAll();
        return 0;
    }

    public int muteAllRemoteVideo(boolean mute) {
        allRemoteVideoMuted = mute;
        if (!mute) receiveFromAll();
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        // Only checks the arguments; the native engine binds the view and renders local video into
        // it.
        return local == null || local.view == null ? -2 : 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        if (remote == null) return -2;
        remoteCanvases.put(remote.uid, remote);
        return 0;
    }

    public int startPreview() {
        // Only sets a flag; no camera is opened and no frame is shown, unlike the native engine.
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
