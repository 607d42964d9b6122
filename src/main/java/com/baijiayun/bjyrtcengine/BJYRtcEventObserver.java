/*
 * Defines the callback base class through which the engine reports results, stats, warnings, phone
 * status and errors to the app, plus three plain holder classes for stats and warnings. Subclasses
 * must implement every abstract callback, including the deprecated ones. onEngineReady,
 * onLocalStreamStats, onRemoteStreamStats and onWarning have empty bodies, so overriding them is
 * optional. The engine implementation calls onOccurError itself when it rejects a call.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import java.util.HashMap;

public abstract class BJYRtcEventObserver {
    /**
     * Plain public fields with no logic, handed to onLocalStreamStats.
     */
    public static class LocalStreamStats {
        public double audioBitrateSent;
        public double audioPacketsLostRateSent;
        public int audioRtt;
        public int fpsSent;
        public int height;
        public BJYRtcCommon.BJYSessionType sessionType;
        public double videoBitrateSent;
        public double videoPacketsLostRateSent;
        public int videoRtt;
        public int width;
    }

    /**
     * Carries its own uid even though onRemoteStreamStats also takes a uid argument.
     */
    public static class RemoteStreamStats {
        public int fps;
        public int height;
        public double receivedAudioBitrate;
        public double receivedAudioLossRate;
        public double receivedVideoBitrate;
        public double receivedVideoLostRate;
        public BJYRtcCommon.BJYSessionType sessType;
        public String uid;
        public int width;
    }

    /**
     * Passed to onWarning, which does nothing unless overridden.
     */
    public static class WarningInfo {
        public BJYRtcCommon.WarningCode code;
        public BJYRtcCommon.BJYSessionType sessionType;
        public String uid;
    }

    /**
     * 音频声音统计信息回调接口
     */
    public abstract void onAudioVolumeIndication(HashMap<String, String> info);

    /**
     * 断开连接回调接口
     */
    public abstract void onDisconnected(int reason);

    public void onEngineReady() {
    }

    public abstract void onJoinRoomResult(int result);

    public void onLocalStreamStats(LocalStreamStats stats) {
    }

    /**
     * 网络质量回调接口
     */
    public abstract void onNetworkQuality(String uid, int tx, int rx);

    /**
     * 异常信息接口
     */
    public abstract void onOccurError(BJYRtcErrors errorCode);

    /**
     * 通话状态回调接口
     */
    public abstract void onPhoneStatus(boolean status);

    /**
     * 发布结果回调接口
     */
    public abstract void onPublishResult(int errorCode, String errorMsg);

    public abstract void onRemoteAudioAvailable(String uid, int sessType);

    /**
     * Deprecated but still abstract, so every subclass must still implement it; the same holds for
     * onStreamInfo and onStreamLost.
     */
    @Deprecated
    public abstract void onRemoteStreamLost(String uid, double lost, double avgDelay);

    public void onRemoteStreamStats(String uid, RemoteStreamStats stats) {
    }

    /**
     * 远程视频有画回调接口
     */
    public abstract void onRemoteVideoAvailable(String uid, int sessType);

    /**
     * 截屏回调接口
     */
    public abstract void onScreenshotReady(String uid, String imagePath);

    @Deprecated
    public abstract void onStreamInfo(HashMap<String, String> info);

    @Deprecated
    public abstract void onStreamLost(double lost, double avgDelay);

    public abstract void onSubscribeResult(int errorCode, String errorMsg);

    public abstract void onTokenExpired_Agora();

    public abstract void onUnpublishResult(int errorCode, String errorMsg);

    public abstract void onUnsubscribeResult(int errorCode, String errorMsg);

    public abstract void onUserJoined_Agora(String uid);

    public abstract void onUserOffline_Agora(String uid, int vBanned);

    /**
     * 发布视频预览状态回调接口
     */
    public abstract void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object data);

    public void onWarning(WarningInfo info) {
    }
}
