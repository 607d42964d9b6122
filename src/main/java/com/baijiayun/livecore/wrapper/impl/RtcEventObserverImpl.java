/*
 * Receives RTC engine callbacks and routes them to the LPAVManagerImpl's recorder for the local
 * user or its player for remote users. Publish, subscribe, error and remote availability events
 * are reposted to the main looper before dispatch. Stats, volume, stream info, join and screenshot
 * events are handled on the calling thread. Disconnects are debounced and reported to the room
 * error listener as error -35 unless the manager is destroyed. The recorder and player are cast to
 * LPRTCRecorderImpl and RtcPlayerBase, so the manager must hold those types; several engine
 * callbacks are left empty.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.utils.LPLogger;

import java.util.HashMap;

class RtcEventObserverImpl extends BJYRtcEventObserver {
    /**
     * Shared owner; its recorder, player, sdkContext, webrtcDebugLog and destroyed flag are read
     * at dispatch time.
     */
    final LPAVManagerImpl manager;
    /**
     * Time of the previous onDisconnected call, used for the 2000 ms debounce.
     */
    private long lastDisconnectTime = 0;

    RtcEventObserverImpl(LPAVManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    @Deprecated
    public void onStreamLost(double v, double v1) {
    }

    @Override
    @Deprecated
    public void onRemoteStreamLost(String s, double v, double v1) {
    }

    @Override
    public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode bjyStateCode, Object o) {

    }

    @Override
    public void onTokenExpired_Agora() {
    }

    @Override
    public void onUserJoined_Agora(String s) {
    }

    @Override
    public void onUserOffline_Agora(String s, int i) {
    }

    /**
     * Forwarded to the recorder on the caller's thread.
     */
    @Override
    public void onJoinRoomResult(int resultCode) {
        ((LPRTCRecorderImpl) manager.recorder).onJoinRoomResult(resultCode);
    }

    @Override
    public void onPublishResult(int errorCode, String userId) {
        // A new main-looper Handler is created per callback, so dispatch runs on the main thread
        // whatever thread the engine calls from, in posting order.
        new Handler(Looper.getMainLooper()).post(() -> dispatchPublishResult(userId, errorCode));
    }

    @Override
    public void onUnpublishResult(int errorCode, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchUnpublishResult(userId, errorCode));
    }

    @Override
    public void onSubscribeResult(int errorCode, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchSubscribeResult(userId, errorCode));
    }

    @Override
    public void onUnsubscribeResult(int errorCode, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchUnsubscribeResult(userId, errorCode));
    }

    @Override
    public void onOccurError(BJYRtcErrors rtcErrors) {
        new Handler(Looper.getMainLooper()).post(() -> handleOccurError(rtcErrors));
    }

    @Override
    public void onRemoteVideoAvailable(String uid, int type) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchRemoteVideoAvailable(uid, type));
    }

    @Override
    public void onRemoteAudioAvailable(String uid, int type) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchRemoteAudioAvailable(uid, type));
    }

    @Override
    public void onPhoneStatus(boolean b) {

    }

    @Override
    public void onLocalStreamStats(LocalStreamStats localStreamStats) {
        LPLogger.d("LPAVManagerImpl", "onStreamLost sessionType=" + localStreamStats.sessionType +
                ", vLost=" + localStreamStats.videoPacketsLostRateSent +
                ", aLost=" + localStreamStats.audioPacketsLostRateSent);
        // Only the camera master session feeds the recorder's stats subject; every session goes to
        // the debug log when one is present.
        if (localStreamStats.sessionType == BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
            if (manager.recorder != null) {
                ((LPRTCRecorderImpl) manager.recorder).getLocalStreamStatsSubject().setParameter(localStreamStats);
            }
        }
        if (manager.webrtcDebugLog != null) {
            manager.webrtcDebugLog.putLocalStreamState(localStreamStats);
        }
    }

    @Override
    public void onRemoteStreamStats(String s, RemoteStreamStats remoteStreamStats) {
        LPLogger.d("LPAVManagerImpl", "onStreamLost uid=" + remoteStreamStats.uid +
                ", sessionType=" + remoteStreamStats.sessType +
                ", vLost=" + remoteStreamStats.receivedVideoLostRate +
                ", aLost=" + remoteStreamStats.receivedAudioLossRate);
        // As with local stats, only the camera master session reaches the player, while the debug
        // log receives every session.
        if (remoteStreamStats.sessType == BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
            if (manager.player != null) {
                ((RtcPlayerBase) manager.player).updateRemoteStreamStats(remoteStreamStats);
            }
        }
        if (manager.webrtcDebugLog != null) {
            manager.webrtcDebugLog.putRemoteStreamState(remoteStreamStats);
        }
    }

    @Override
    public void onDisconnected(int reason) {

        long now = System.currentTimeMillis();
        // Posts only when more than 2000 ms have passed since the previous call, and the timestamp
        // is updated on every call. Example: after a quiet period, calls at 0, 1500 and 3000 ms
        // report only the first, since each later gap is 1500.
        if (now - lastDisconnectTime > 2000) {
            new Handler(Looper.getMainLooper()).post(this::notifyAvServerDisconnected);
        }
        lastDisconnectTime = now;
    }

    private void notifyAvServerDisconnected() {
        // Checked on the main thread at delivery time, so a teardown between post and run drops
        // the report.
        if (manager.destroyed) {
            return;
        }
        manager.sdkContext.
                getRoomErrorListener().
                onError(new LPError(
                        -35L, "音视频服务器连接已断开"));
    }

    @Override
    public void onAudioVolumeIndication(HashMap<String, String> hashMap) {
        // Each key is a user id mapped to a numeric volume string; Integer.parseInt throws
        // NumberFormatException on a non-numeric value, ending the loop.
        for (String key : hashMap.keySet()) {
            int volumeInt = Integer.parseInt(hashMap.get(key));

            LPConstants.VolumeLevel volumeLevel;
            // Buckets are 0 or less NONE, 1 to 85 LOW, 86 to 160 MIDDLE and above 160 HIGH; for
            // example, 100 is MIDDLE.
            if (volumeInt > 0) {
                if (volumeInt > 160) {
                    volumeLevel = LPConstants.VolumeLevel.HIGH;
                } else if (volumeInt > 85) {
                    volumeLevel = LPConstants.VolumeLevel.MIDDLE;
                } else {
                    volumeLevel = LPConstants.VolumeLevel.LOW;
                }
            } else {
                volumeLevel = LPConstants.VolumeLevel.NONE;
            }

            // "0" 表示本地用户
            if (key.equals("0")) {
                if (manager.recorder != null && ((LPRTCRecorderImpl) manager.recorder).getVolumeSubject() != null) {
                    ((LPRTCRecorderImpl) manager.recorder).getVolumeSubject().setParameter(volumeLevel);
                }
            } else {
                if (manager.player != null) {
                    ((RtcPlayerBase) manager.player).updateVolumeLevel(key, volumeLevel);
                }
            }
        }
    }

    @Override
    public void onStreamInfo(HashMap<String, String> hashMap) {
        ((LPRTCRecorderImpl) manager.recorder).onStreamInfo(hashMap);
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        // Engine scores map as 5 or more TERRIBLE, 4 BAD, 3 GOOD and below 3 EXCELLENT; for
        // example, tx 4 and rx 1 give BAD and EXCELLENT.
        LPConstants.MediaNetworkQuality txQualityConst;
        if (txQuality >= 5) {
            txQualityConst = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (txQuality >= 4) {
            txQualityConst = LPConstants.MediaNetworkQuality.BAD;
        } else if (txQuality >= 3) {
            txQualityConst = LPConstants.MediaNetworkQuality.GOOD;
        } else {
            txQualityConst = LPConstants.MediaNetworkQuality.EXCELLENT;
        }

        LPConstants.MediaNetworkQuality rxQualityConst;
        if (rxQuality >= 5) {
            rxQualityConst = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (rxQuality >= 4) {
            rxQualityConst = LPConstants.MediaNetworkQuality.BAD;
        } else if (rxQuality >= 3) {
            rxQualityConst = LPConstants.MediaNetworkQuality.GOOD;
        } else {
            rxQualityConst = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
    }

    @Override
    public void onScreenshotReady(String uid, String path) {
        LPLogger.d("LPAVManagerImpl", "onScreenshotReady: userId=" + uid + "......pic path=" + path);
        // Screenshots for any uid, local or remote, are delivered through the recorder's
        // screenshot subject.
        LPVideoScreenshot screenshot = new LPVideoScreenshot();
        screenshot.setUserId(uid);
        screenshot.setPath(path);
        if (manager.recorder != null) {
            ((LPRTCRecorderImpl) manager.recorder).getScreenshotSubject().setParameter(screenshot);
        }
    }

    private void dispatchPublishResult(String uid, int errorCode) {
        // Dropped when there is no SDK context, because the local user id is needed to choose
        // between recorder and player.
        if (manager.sdkContext == null) {
            return;
        }
        // A uid equal to the current user's id means the local stream, handled by the recorder;
        // any other uid is a remote stream for the player.
        if (manager.sdkContext.getCurrentUser().getUserId().equals(uid)) {
            if (manager.recorder != null) {
                ((LPRTCRecorderImpl) manager.recorder).onPublishResult(errorCode, uid);
            }
        } else {
            if (manager.player != null) {
                LPAVManagerImpl.logRtcEvent(uid, errorCode);
                ((RtcPlayerBase) manager.player).onPublishResult(errorCode, uid);
            }
        }
    }

    private void dispatchSubscribeResult(String uid, int errorCode) {
        // Subscribe results go only to the player, and nothing happens while it is null.
        if (manager.player != null) {
            LPAVManagerImpl.logRtcEvent(uid, errorCode);
            ((RtcPlayerBase) manager.player).handleSubscribeResult(uid, errorCode);
        }
    }

    private void dispatchUnsubscribeResult(String uid, int errorCode) {
        if (manager.player != null) {
            LPAVManagerImpl.logRtcEvent(uid, errorCode);
            ((RtcPlayerBase) manager.player).handleUnsubscribeResult(uid, errorCode);
        }
    }

    private void dispatchUnpublishResult(String uid, int errorCode) {
        if (manager.sdkContext == null) {
            return;
        }
        // Same local-versus-remote split as for publish results.
        if (manager.sdkContext.getCurrentUser().getUserId().equals(uid)) {
            if (manager.recorder != null) {
                ((LPRTCRecorderImpl) manager.recorder).onUnpublishResult(errorCode, uid);
            }
        } else {
            if (manager.player != null) {
                LPAVManagerImpl.logRtcEvent(uid, errorCode);
                ((RtcPlayerBase) manager.player).handleUnPublish(errorCode, uid);
            }
        }
    }

    private void handleOccurError(BJYRtcErrors error) {
        if (error == null) {
            return;
        }
        // Errors that arrive after the manager is destroyed are ignored.
        if (manager.destroyed) {
            return;
        }

        // Codes 20003 and 20004 go to the recorder, 50004 is treated as a disconnect through the
        // same 2000 ms debounce, and every other code is ignored.
        int errCode = error.getErrCode();

        switch (errCode) {
            case 20003:
            case 20004:
                if (manager.recorder != null) {
                    ((LPRTCRecorderImpl) manager.recorder).onOccurError(error);
                }
                break;
            case 50004:
                // Already on the main thread here, so a report that passes the debounce is posted
                // once more before notifyAvServerDisconnected runs.
                onDisconnected(0);
                break;
            default:
        }
    }

    private void dispatchRemoteVideoAvailable(String uid, int available) {
        if (manager.player != null) {
            // The available value is logged and passed on unchanged.
            LPAVManagerImpl.logRtcEvent(uid, available);
            ((RtcPlayerBase) manager.player).onRemoteVideoAvailable(uid, available);

        }
    }

    private void dispatchRemoteAudioAvailable(String uid, int available) {
        if (manager.player != null) {
            LPAVManagerImpl.logRtcEvent(uid, available);
            ((RtcPlayerBase) manager.player).onRemoteAudioAvailable(uid, available);
        }
    }
}
