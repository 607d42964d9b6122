// Stand-in for the alternate RTC engine (io.agora.rtc, a custom build with native code): only the members the project calls.
package io.agora.rtc;

import android.graphics.Rect;

/** Engine events; every callback does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class LastmileProbeResult {
        public int state;
        public int rtt;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int targetBitrate;
        public int targetFrameRate;
        public int qualityAdaptIndication;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedBitrate;
        public int rendererOutputFrameRate;
        public int rxStreamType;
    }

    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onAudioRouteChanged(int routing) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onCameraReady() {}
    public void onConnectionLost() {}
    public void onConnectionStateChanged(int status, int reason) {}
    public void onError(int err) {}
    public void onFirstLocalAudioFrame(int elapsed) {}
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {}
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    /**
     * The engine in this package never calls this, nor onRtcStats, onLocalVideoStats or the remote
     * stats callbacks, while the native engine reports them periodically in a channel.
     */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onRemoteVideoStateChanged(int uid, int state) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onRemoteVideoTransportStats(int uid, int txQuality, int lostRate, int rtt) {}
    public void onRequestToken() {}
    public void onStreamPublished(String url, int error) {}
    public void onStreamUnpublished(String url) {}
    public void onTokenPrivilegeWillExpire(String token) {}
    public void onUserEnableLocalVideo(int uid, boolean enabled) {}
    public void onUserEnableVideo(int uid, boolean enabled) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onUserOffline(int uid, int reason) {}
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {}
    public void onVideoStopped() {}
    public void onWarning(int warn) {}
    public void onApiCallExecuted(int err, String api, String result) {}
    public void onCameraFocusAreaChanged(Rect rect) {}
    public void onLastmileProbeResult(LastmileProbeResult result) {}
    public void onLastmileQuality(int quality) {}
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {}
    public void onRtcStats(RtcStats stats) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {}
}
