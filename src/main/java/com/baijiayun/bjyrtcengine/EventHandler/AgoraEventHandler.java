/*
 * Receives Agora RTC engine callbacks, logs them, and forwards the ones that matter to a
 * BJYRtcEventObserver and an AgoraAdapter. Remote users are tracked in a concurrent map of
 * AgoraPeer keyed by Agora uid. onUserJoined fills the map, onUserOffline and onLeaveChannel empty
 * it, and the first-frame and video callbacks read it. Agora uids are converted to SDK uids and
 * session types through Enums before reaching the observer. setRtcEngineObserver must be called
 * before events arrive; most handlers drop the event while the observer is null.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.graphics.Rect;
import android.util.Log;

import com.baijiayun.bjyrtcengine.AgoraAdapter;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.AgoraPeer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.Enums;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraEventHandler extends IRtcEngineEventHandler {
    private static final String TAG = "agorartc-EventHandler";

    /**
     * Set only through setRtcEngineObserver. Most handlers check it for null, but the join and
     * rejoin handlers call it directly.
     */
    private BJYRtcEventObserver mObserver = null;
    private AgoraAdapter mAgoraAdapter = null;
    /**
     * Stays 0 until onJoinChannelSuccess stores the local uid; onNetworkQuality compares incoming
     * uids against it.
     */
    private int mLocalUserId = 0;
    /**
     * Concurrent map because Agora callbacks and callers of getPeer may run on different threads.
     * An entry exists only between onUserJoined and onUserOffline or onLeaveChannel.
     */
    private ConcurrentHashMap<Integer, AgoraPeer> mAllPeers = new ConcurrentHashMap<>();

    public AgoraEventHandler(AgoraAdapter agoraAdapter) {
        super();
        mAgoraAdapter = agoraAdapter;
    }

    /**
     * Status is treated as 1-based and reason as 0-based. For example, status 3 with reason 1
     * gives "[Connected,JoinSuccess]", and status 0 gives "Unknown state:0".
     */
    private String connectionStateToString(int status, int reason) {
        String[] STATUSES = {"Disconnected", "Connecting", "Connected", "Reconnecting", "Failed"};
        String[] REASONS = {"Connecting","JoinSuccess", "Interrupted", "BannedByServer",
                "JoinFailed", "LeaveChannel",};

        String statusStr = "Unknown state:" + status;
        String reasonStr = "Unknown reason:" + reason;

        if (status > 0 && status <= STATUSES.length) statusStr = STATUSES[status-1];
        if (reason >= 0 && reason < REASONS.length) reasonStr = REASONS[reason];

        return "[" + statusStr + "," + reasonStr + "]";
    }

    private String offlineReasonToString(int reason) {
        String[] REASONS = {"Quit", "Dropped", "BecomeAudience"};

        // Reason 0 gives "Quit" and 2 gives "BecomeAudience"; anything outside 0..2 falls through
        // to the fallback.
        if (reason >= 0 && reason < REASONS.length) {
            return REASONS[reason];
        }

        return "Unknown offline reason";
    }

    private String routingToString(int routing) {
        // ROUTING and DESC are parallel arrays matched by index. For example, routing 3 is found
        // at index 4 and returns "SpeakerPhone"; values outside -1..5 give the "Unknown" text.
        int[] ROUTING = {-1, 0, 1, 2, 3, 4, 5};
        String[] DESC = {"Default", "Headset", "Earpiece", "HeadsetNoMic", "SpeakerPhone", "LoudSpeaker", "HeadsetBluetooth"};

        for (int i = 0; i < ROUTING.length; i++) {
            if (ROUTING[i] == routing) return DESC[i];
        }

        return "Unknown routing value:" + routing;
    }

    /**
     * Returns null for a uid that has not joined or has already gone offline, so every caller
     * checks for null.
     */
    public AgoraPeer getPeer(int agora_uid) {
        if (null == mAllPeers){
            return null;
        }
        return mAllPeers.get(agora_uid);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        Log.i(TAG, "onAudioRouteChanged: " + routingToString(routing));
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // An empty speakers array skips the callback entirely; totalVolume is not forwarded.
        if (speakers.length > 0 && mObserver != null) {
            HashMap<String, String> BJYspeakers = new HashMap<>();
            try {
                // Keys and values are decimal strings. A repeated uid keeps the last volume,
                // because HashMap.put replaces the earlier value.
                for (int i = 0; i < speakers.length; i++)
                    BJYspeakers.put(String.valueOf(speakers[i].uid), String.valueOf(speakers[i].volume));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mObserver.onAudioVolumeIndication(BJYspeakers);
        }
    }

    @Override
    public void onCameraReady() {
        Log.i(TAG, "onCameraReady");
    }

    @Override
    public void onConnectionLost() {
        Log.i(TAG, "onConnectionLost");
    }

    @Override
    public void onConnectionStateChanged(int status, int reason) {
        Log.i(TAG, "onConnectionStateChanged:" + connectionStateToString(status, reason));
    }

    @Override
    public void onError(int err) {
        Log.e(TAG, "onError, error=" + err);
        // Only error 101 reaches the observer, as ERR_INVALID_VENDOR_KEY; every other error is
        // only logged.
        if ((mObserver != null) && (err == 101)) {
            mObserver.onOccurError(BJYRtcErrors.ERR_INVALID_VENDOR_KEY);
        }
    }

    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        Log.i(TAG, "onFirstLocalAudioFrame, elapsed=" + elapsed);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Log.i(TAG, "onFirstLocalVideoFrame, " + width + "x" + height + ", elapsed=" + elapsed);
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        Log.i(TAG, "onFirstRemoteAudioFrame, agora_uid=" + uid + ", elapsed=" + elapsed);
        AgoraPeer peer = getPeer(uid);
        if (null != peer) {
            // The flag is recorded before the subscription check, so it stays set on the peer even
            // when the callback is held back.
            peer.setFirstAudioArrived(true);

            //Agora的audio第一帧上来的时候如果还不知道这个用户流是你要的，别马上回调出去
            if (!peer.isSubscribed()) {
                Log.w(TAG, "Nobody subscribe the stream yet. Don't notify onRemoteAudioAvailable");
                return;
            }

            if (null != mObserver) {
                String bjy_uid = Enums.convertAgoraUidToBJYUid(uid);
                int sessionType = Enums.UserIdToSessionIntegar(uid);
                Log.d(TAG, "[callback] onRemoteAudioAvailable, uid=" + bjy_uid + ", type=" + sessionType);
                // The fired flag is set just before the observer is notified, and only on the
                // subscribed path.
                peer.setHasFiredAudioAvailable(true);
                mObserver.onRemoteAudioAvailable(bjy_uid, sessionType);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Log.i(TAG, "onFirstRemoteVideoDecoded, agora_uid=" + uid + ", " + width + "x" + height + ", elapsed=" + elapsed);
        AgoraPeer peer = getPeer(uid);
        if (null != peer) {
            // As with audio, the decoded flag and the size are stored before the subscription
            // gate, so the peer's state stays current while notification is held back.
            peer.setFirstVideoDecoded(true);
            peer.setVideoSize(width, height);

            //Agora的video第一帧上来的时候如果还不知道这个用户流是你要的，别马上回调出去
            if (!peer.isSubscribed()) {
                Log.w(TAG, "Nobody subscribe the stream yet. Don't notify onFirstRemoteVideoDecoded");
                return;
            }

            if (null != mObserver) {
                String bjy_uid = Enums.convertAgoraUidToBJYUid(uid);
                int sessionType = Enums.UserIdToSessionIntegar(uid);
                Log.d(TAG, "[callback] onRemoteVideoAvailable, uid=" + bjy_uid + ", type=" + sessionType);
                peer.setHasFiredVideoAvailable(true);

                mObserver.onRemoteVideoAvailable(bjy_uid, sessionType);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Log.i(TAG, "onFirstRemoteVideoFrame, agora_uid=" + uid + ", " + width + "x" + height + ", elapsed=" + elapsed);
        AgoraPeer peer = getPeer(uid);
        if (null != peer) {
            peer.setFirstVideoFrame(true);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.i(TAG, "onJoinChannelSuccess, channel=" + channel + ", agora_uid=" + uid + ", elapsed=" + elapsed);
        // This uid is later used by onNetworkQuality to recognize the local user.
        mLocalUserId = uid;
        Log.d(TAG, "[callback] onJoinRoomResult, uid=" + uid);
        // Result 0 marks a first join; onRejoinChannelSuccess reports 1 instead.
        mObserver.onJoinRoomResult(0);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        Log.i(TAG, "onLeaveChannel");
        // Peer state is dropped on leave, so after rejoining, users are added again through
        // onUserJoined.
        mAllPeers.clear();
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        // sentBitrate is the send bitrate and sentFrameRate the send fps, in the order the log labels them.
        Log.v("BJYEngineEventHandler", "onLocalVideoStats, video_bitrate_send:" + stats.sentBitrate + ", video_fps_send:" + stats.sentFrameRate +
                ", video_bitrate_target:" +  stats.targetBitrate + ", video_fps_target:" + stats.targetFrameRate+ ", quality_ind:" + stats.qualityAdaptIndication);
        // Only the sent frame rate and sent bitrate are copied; the target values and quality
        // indication are only logged.
        BJYRtcEventObserver.LocalStreamStats localStats = new BJYRtcEventObserver.LocalStreamStats();
        localStats.fpsSent = stats.sentFrameRate;
        localStats.videoBitrateSent= stats.sentBitrate;
        if (mObserver != null) mObserver.onLocalStreamStats(localStats);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Log.i("BJYEngineEventHandler", "onNetworkQuality, uid=" + uid + ", txQuality=" + txQuality + ",rxQuality=" + rxQuality);
        if (null != mObserver) {
            int user_id = 0;
            // The local user is reported with uid 0 before conversion, so the observer can tell
            // self from remote peers.
            if (uid == mLocalUserId) {
                //如果是自己
                user_id = 0;
            } else {
                user_id = uid;
            }
            mObserver.onNetworkQuality(Enums.convertAgoraUidToBJYUid(user_id), txQuality, rxQuality);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.i(TAG, "[callback] onRejoinChannelSuccess, channel=" + channel + ", agora_uid=" + uid + ", elapsed=" + elapsed);
        mObserver.onJoinRoomResult(1);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        Log.v("BJYEngineEventHandler", "onRemoteAudioStats, uid=" + stats.uid + ", quality:" + stats.quality + ", jitter_buf_delay:" + stats.jitterBufferDelay +
                ", network_trans_delay:" + stats.networkTransportDelay + ", lost_rate:" + stats.audioLossRate);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {
        Log.i(TAG, "onRemoteVideoStateChanged, agora_uid=" + uid + ", state=" + state);
        // Of all the remote video states, only state 2 is turned into a warning; the others are
        // only logged.
        if ((state == 2) && (mObserver != null)) {
            //Agora warning 里只有这个video freezed比较有用
            BJYRtcEventObserver.WarningInfo info = new BJYRtcEventObserver.WarningInfo();
            // The session type is derived from the uid, converted first from the SDK enum and then
            // to the engine's type.
            info.sessionType = Utility.convertFromeSDKSessionType(Enums.getSessionTypeByUserId(uid));
            info.uid =  Enums.convertAgoraUidToBJYUid(uid);
            info.code = BJYRtcCommon.WarningCode.REMOTE_VIDEO_FREEZED;
            mObserver.onWarning(info);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        Log.v("BJYEngineEventHandler", "onRemoteVideoStats, uid=" + stats.uid + ", resolution:" + stats.width + "x" + stats.height +
                ", received_bitrate:" + stats.receivedBitrate + ", fps:" + stats.rendererOutputFrameRate + ", stream_type:" + stats.rxStreamType);
    }

    @Override
    public void onRemoteVideoTransportStats(int uid, int txQuality, int lostRate, int rtt) {
        if (mObserver != null) {
            // Only lostRate reaches the observer; txQuality and rtt are dropped and the third
            // argument is always 0.0.
            mObserver.onRemoteStreamLost(Enums.convertAgoraUidToBJYUid(uid), lostRate, 0.0);
        }
    }

    @Override
    public void onRequestToken() {
        Log.e(TAG, "##### onRequestToken #####");
        if (mObserver != null) {
            mObserver.onTokenExpired_Agora();
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        Log.i(TAG, "onStreamPublished, url=" + url + ", error=" + error);
    }

    @Override
    public void onStreamUnpublished(String url) {
        Log.i(TAG, "onStreamUnpublished, url=" + url);
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        Log.i(TAG, "onTokenPrivilegeWillExpire, token=" + token);
    }

    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
        Log.i(TAG, "onUserEnableLocalVideo， agora_uid=" + uid + ", enabled=" + enabled);
        // The adapter receives the uid as a decimal string, with mode 2 when video is enabled and
        // 1 when it is disabled.
        String userId = String.valueOf(uid);
        if (enabled) {
            if (mAgoraAdapter != null)  mAgoraAdapter.updateAGORemoteStream(userId, 2);
        }
        else {
            if (mAgoraAdapter != null)  mAgoraAdapter.updateAGORemoteStream(userId, 1);
        }
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        Log.i(TAG, "onUserEnableVideo, agora_uid=" + uid + ", enabled=" + enabled);
        AgoraPeer peer = getPeer(uid);
        if (null != peer) {
            peer.setUserEnableVideo(enabled);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.i(TAG, "onUserJoined_Agora, agora_uid=" + uid + ", type=" + Enums.getSessionTypeByUserId(uid) + ", elapsed=" + elapsed);

        // Only a uid not already in the map creates a peer and fires the join and publish
        // callbacks; a repeated join is only logged.
        if ((null != mAllPeers) && (!mAllPeers.containsKey(uid))) {
            AgoraPeer peer = new AgoraPeer(uid);
            mAllPeers.put(uid, peer);

            Log.i(TAG, "Current peers count:" + mAllPeers.size());

            // Publishing is reported from the join event, because the handler has no separate
            // publish callback to rely on.
            if (null != mObserver)  mObserver.onUserJoined_Agora(String.valueOf(uid));
            //Agora没有publish结果回调，在user joined后通知上层publish成功

            if (!peer.hasFiredPublishResult()) {
                peer.setHasFiredPublishResult(true);
                if (null != mObserver) {
                    String bjy_uid = Enums.convertAgoraUidToBJYUid(uid);
                    int sessionType = Enums.UserIdToSessionIntegar(uid);
                    Log.d(TAG, "[callback] onPublishResult, uid=" + bjy_uid + ", type=" + sessionType);
                    mObserver.onPublishResult(sessionType, bjy_uid);
                }
            }
        } else {
            Log.w(TAG, "Found a exist user!!!!! uid=" + uid);
        }
        // The decode buffer is added even for a uid that was already known.
        if (mAgoraAdapter != null) {
            mAgoraAdapter.addRemoteStreamDecodeBuffer(uid);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Log.i(TAG, "onUserMuteAudio, agora_uid=" + uid + ", muted=" + muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        Log.i(TAG, "onUserMuteVideo, agora_uid=" + uid + ", muted=" + muted);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.i(TAG, "onUserOffline_Agora, agora_uid=" + uid + ",reason=" + offlineReasonToString(reason));

        //Agora没有unpublish结果回调，在user offline的时候通知上层
        if (null != mObserver) {
            // The unpublish result is reported before the peer is removed, and it fires even for a
            // uid that was never in the map.
            String bjy_uid = Enums.convertAgoraUidToBJYUid(uid);
            int sessionType = Enums.UserIdToSessionIntegar(uid);
            Log.d(TAG, "[callback] onUnpublishResult, uid=" + bjy_uid + ", type=" + sessionType);
            mObserver.onUnpublishResult(sessionType, bjy_uid);
        }

        // 清除节点的信息
        mAllPeers.remove(Integer.valueOf(uid));

        // The offline callback receives the raw Agora uid as a string, unlike the unpublish
        // callback, which gets the converted uid.
        if (null != mObserver)  mObserver.onUserOffline_Agora(String.valueOf(uid), reason);

        if (null != mAgoraAdapter) {
            mAgoraAdapter.removeRemoteStreamDecodeBuffer(uid);
        }
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        // Size changes for unknown uids are ignored; known peers keep the latest size alongside
        // the one stored at first decode.
        AgoraPeer peer = getPeer(uid);
        if (null != peer) {
            peer.setVideoSize(width, height);
        }
    }

    @Override
    public void onVideoStopped() {
        Log.i(TAG, "onVideoStopped");
    }

    @Override
    public void onWarning(int warn) {
        Log.v(TAG, "onWarning, warn=" + warn);
    }

    /**
     * Replaces any earlier observer; passing null silences every handler that checks it.
     */
    public void setRtcEngineObserver(BJYRtcEventObserver listener) {
        mObserver = listener;
    }

    ///////////////////////////////以下没有用到，实现为空/////////////////////////////////////////
    @Override
    public void onApiCallExecuted(int err, String api, String result) {
    }

    @Override
    public void onCameraFocusAreaChanged(Rect rect) {
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    @Override
    public void onLastmileQuality(int quality) {
    }

    public void onRefreshRecordingServiceStatus(int status) {
    }

    @Override
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
    }

    @Override
    public void onRtcStats(RtcStats stats) {
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {
    }
}
