/*
 * Plays remote RTC streams so that a user's secondary stream replaces the video of their main
 * stream. Index 2 or 4 stands in for index 0, and index 3 for index 1. Plays, closes and playing
 * checks on a main key are redirected through findAlternateStreamId: audio stays on the main key
 * while video comes from the alternate, in the same view. Publish, unpublish and video-available
 * callbacks switch the shared view between the two keys. Listeners get peer ids rather than
 * indexed keys. Media models for paired slots are merged so that audio or video on either side
 * counts.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;

import java.util.Queue;

/**
 * Reads and updates the streamModels, mediaModels and videoViews maps held by the base class, all
 * keyed by buildStreamKey(id, index).
 */
public class LPRTCPlayerReplaceImpl extends RtcPlayerBase {

    LPRTCPlayerReplaceImpl(BJYRtcEngine rtcEngine, LPSDKContext context) {
        super(rtcEngine, context);
    }

    /**
     * True when the stream is already subscribing, or when the first pending action in its queue
     * is PLAY_VIDEO; only the queue head is checked, and an unknown key gives false.
     */
    private boolean isSubscribingOrWantsVideo(String streamId) {
        LPRTCStreamModel streamModel = streamModels.get(streamId);
        if (streamModel == null) {
            return false;
        }
        boolean result = false;
        if (streamModel.status == LPRTCDownStreamStatus.SUBSCRIBING) {
            result = true;
        } else if (streamModel.actionQueue != null) {
            Queue actionQueue = streamModel.actionQueue;
            if (actionQueue.peek() == LPRTCUserAction.PLAY_VIDEO) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Calls the base check directly, so only the exact key counts and an alternate stream is never
     * taken into account.
     */
    private boolean isBaseVideoPlaying(String streamId) {
        return super.isVideoPlaying(streamId);
    }

    /**
     * For index 0, the index-2 key is preferred and index 4 is tried only when index 2 is not
     * tracked. For index 1 only index 3 is tried, and any other index returns null. A key counts
     * only while streamModels holds it.
     */
    private String findAlternateStreamId(String streamId) {
        String peerId = getPlayerStreamId(streamId);
        int index = getStreamIndex(streamId);
        if (index == 0) {
            String alternateStreamId = buildStreamKey(peerId, 2);
            if (streamModels.containsKey(alternateStreamId)) {
                return alternateStreamId;
            }
            alternateStreamId = buildStreamKey(peerId, 4);
            if (streamModels.containsKey(alternateStreamId)) {
                return alternateStreamId;
            }
        } else if (index == 1) {
            String alternateStreamId = buildStreamKey(peerId, 3);
            if (streamModels.containsKey(alternateStreamId)) {
                return alternateStreamId;
            }
        }

        return null;
    }

    /**
     * Reports the peer id from getPlayerStreamId instead of the indexed key, so listeners see one
     * id for all of a user's streams.
     */
    @Override
    void notifyPlayVideoSuccess(String streamId) {
        String peerId = getPlayerStreamId(streamId);
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayVideoSuccess(peerId);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String streamId) {
        String peerId = getPlayerStreamId(streamId);
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayAudioSuccess(peerId);
        }
    }

    @Override
    void notifyPlayClose(String streamId) {
        String peerId = getPlayerStreamId(streamId);
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayClose(peerId);
        }
    }

    @Override
    void handleUnPublish(int index, String pureStreamId) {
        super.handleUnPublish(index, pureStreamId);
        String streamId = buildStreamKey(pureStreamId, index);
        switch (index) {
            case 3:
                String mainStreamId = buildStreamKey(pureStreamId, 1);
                LPMediaModel model = mediaModels.get(mainStreamId);
                // With no media model for the main key there is nothing to restore, so the view is
                // left as it is.
                if (model != null) {
                    playAVClose(mainStreamId);
                    if (model.videoOn) {
                        // The view is looked up under the ended stream's key, because that is
                        // where the replacement video was being drawn.
                        playVideo(mainStreamId, videoViews.get(streamId));
                    } else if (model.audioOn) {
                        playAudio(mainStreamId);
                    }
                }
                break;
            case 2:
            case 4:
                mainStreamId = buildStreamKey(pureStreamId, 0);
                model = mediaModels.get(mainStreamId);
                if (model != null) {
                    playAVClose(mainStreamId);
                    if (model.videoOn) {
                        playVideo(mainStreamId, videoViews.get(streamId));
                    } else if (model.audioOn) {
                        playAudio(mainStreamId);
                    }
                }

                break;
        }
    }

    @Override
    public boolean isVideoPlaying(String streamId) {
        if (super.isVideoPlaying(streamId)) {
            return true;
        } else {
            // 当前streamId关闭了，检查是否有其他streamId
            String alternateStreamId = findAlternateStreamId(streamId);
            if (TextUtils.isEmpty(alternateStreamId)) {
                return false;
            } else {
                return super.isVideoPlaying(alternateStreamId);
            }
        }
    }

    @Override
    void onPublishResult(int index, String streamId) {
        super.onPublishResult(index, streamId);
        switch (index) {
            case 0:
                // 通知更新视频
                notifyMediaChanged(buildStreamKey(streamId, index));
                break;
            case 1:
                // 通知更新视频
                notifyMediaChanged(buildStreamKey(streamId, index));
                break;

            case 3:
                // An index-3 stream is subscribed only if the index-1 video is already on screen.
                if (isBaseVideoPlaying(buildStreamKey(streamId, 1))) {
                    rtcEngine.subscribe(streamId, true, true, index);
                }
                break;

            case 2: {
                if (isBaseVideoPlaying(buildStreamKey(streamId, 0)) ||
                        // 在老师端Camera还没发布前就请求了主页的Camera，此时key中没有，属于正在订阅或者要订阅视频的情况
                        isSubscribingOrWantsVideo(buildStreamKey(streamId, 0))) {
                    // PLAY_VIDEO is queued only when the base class already created a model for
                    // the new key, so the video starts once the subscription lands.
                    rtcEngine.subscribe(streamId, true, true, index);
                    LPRTCStreamModel rtcStreamModel = streamModels.get(buildStreamKey(streamId, index));
                    if (rtcStreamModel != null) {
                        rtcStreamModel.actionQueue.offer(LPRTCUserAction.PLAY_VIDEO);
                    }
                }
            }
            break;

            case 4:
                LPRTCStreamModel rtcStreamModel = streamModels.get(buildStreamKey(streamId, index));
                // If there is no model, this stream was already removed before the publish result
                // arrived, so nothing is subscribed.
                if (rtcStreamModel == null) {
                    // 说明这个streamId也结束了
                    return;
                }

                if (isBaseVideoPlaying(buildStreamKey(streamId, 0)) ||
                        // 在老师端Camera还没发布前就请求了主页的Camera，此时key中没有，属于正在订阅或者要订阅视频的情况
                        isSubscribingOrWantsVideo(buildStreamKey(streamId, 0))) {

                    // 当前有视频在看
                    rtcEngine.subscribe(streamId, true, true, index);
                    // The status is set here so that the local-media check below sees SUBSCRIBING
                    // and does not subscribe a second time.
                    rtcStreamModel.status = LPRTCDownStreamStatus.SUBSCRIBING;
                }

                LPMediaModel lpMediaModel = mediaModels.get(buildStreamKey(streamId, index));
                // PLAY_VIDEO is queued whenever this stream's media model has video on, even if no
                // subscription was started above.
                if (lpMediaModel != null && lpMediaModel.videoOn) {
                    rtcStreamModel.actionQueue.offer(LPRTCUserAction.PLAY_VIDEO);
                }

                // When local media is not playing, the stream is subscribed anyway, unless it is
                // already subscribing, subscribing audio or subscribed.
                if (!this.localMediaPlaying) {
                    if (rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBING &&
                            rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBING_AUDIO &&
                            rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBED) {
                        rtcEngine.subscribe(streamId, true, true, index);
                        rtcStreamModel.status = LPRTCDownStreamStatus.SUBSCRIBING;
                    }
                }

                break;


        }
    }

    @Override
    void onRemoteVideoAvailable(String streamId, int index) {
        super.onRemoteVideoAvailable(streamId, index);

        String completeStreamId = buildStreamKey(streamId, index);

        switch (index) {
            case 3:
                String mainStreamId = buildStreamKey(streamId, 1);
                // 只处理已播放的主视频流
                if (isBaseVideoPlaying(mainStreamId)) {
                    // The view is read before playAVClose, which closes both the main key and its
                    // alternate.
                    LPVideoView videoView = videoViews.get(mainStreamId);
                    playAVClose(mainStreamId);
                    // An index-3 key has no alternate of its own, so playVideo goes straight to
                    // the base playback.
                    playVideo(completeStreamId, videoView);
                    playAudio(mainStreamId);
                }

                break;
            case 2:
            case 4:
                mainStreamId = buildStreamKey(streamId, 0);
                // 只处理已播放的主视频流
                if (isBaseVideoPlaying(mainStreamId)) {
                    LPVideoView videoView = videoViews.get(mainStreamId);
                    playAVClose(mainStreamId);
                    playAudio(mainStreamId);
                    playVideo(completeStreamId, videoView);
                }

                // Only index 2 and index 4 notify readiness, and they pass the id without its
                // index.
                notifyReadyToPlay(streamId);
                break;


        }
    }

    @Override
    public void playAVClose(String streamId) {
        String alternateStreamId = findAlternateStreamId(streamId);
        if (TextUtils.isEmpty(alternateStreamId)) {
            super.playAVClose(streamId);
        } else {
            closeRemoteStream(alternateStreamId);
            closeRemoteStream(streamId);
        }
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView, LPConstants.VideoDefinition definition) {
        playVideo(streamId, videoView);
    }

    @Override
    public void release() {
        // The engine reference is cleared only after the base release has run.
        super.release();
        rtcEngine = null;
    }

    //region mediaPlayMode

    @Override
    boolean shouldPlayMedia(LPMediaModel lpMediaModel) {
        if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera ||
                lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
            return true;
        } else if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare &&
                !streamModels.containsKey(buildStreamKey(lpMediaModel.getUser().getUserId(), 1))) {
            return true;
        } else if (lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare ||
                lpMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
            String key = buildStreamKey(lpMediaModel.getUser().getUserId(), 0);
            if (mediaModels.containsKey(key)) {
                return !mediaModels.get(key).videoOn;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void playMediaSource(LPMediaModel lpMediaModel) {
        // Video for a shared source is drawn in the view registered under the user's index-0 key,
        // the same view the main camera uses.
        if (lpMediaModel.isVideoOn()) {
            String mainStreamId = buildStreamKey(lpMediaModel.getUser().getUserId(), 0);
            playVideo(lpMediaModel.getMediaId(), videoViews.get(mainStreamId));
        } else if (lpMediaModel.isAudioOn()) {
            LPRTCStreamModel rtcStreamModel = streamModels.get(lpMediaModel.getMediaId());
            if (rtcStreamModel == null) {
                // 说明这个streamId也结束了
                return;
            }
            // Audio is started only when the stream is not already subscribing, subscribing audio
            // or subscribed, so that no duplicate subscribe is issued.
            if (rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBING_AUDIO &&
                    rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBING &&
                    rtcStreamModel.status != LPRTCDownStreamStatus.SUBSCRIBED) {
                playAudio(lpMediaModel.getMediaId());
            }
        } else {
            // With neither audio nor video on, the stream is closed.
            playAVClose(lpMediaModel.getMediaId());
        }
    }

    @Override
    LPMediaModel convertMediaModel(LPMediaModel newMediaModel) {
        LPMediaModel targetMediaModel1 = null;
        LPMediaModel targetMediaModel2 = null;
        String userId = newMediaModel.getUser().getUserId();
        switch (newMediaModel.getMediaSourceType()) {
            case Media:
            case MainScreenShare:
                targetMediaModel1 = newMediaModel;
                targetMediaModel2 = mediaModels.get(buildStreamKey(userId, 0));
                break;
            case ExtScreenShare:
                targetMediaModel1 = newMediaModel;
                targetMediaModel2 = mediaModels.get(buildStreamKey(userId, 1));
                break;
            case MainCamera:
                targetMediaModel1 = newMediaModel;
                targetMediaModel2 = mediaModels.get(buildStreamKey(userId, 2));
                // A main camera pairs with index 2 first and falls back to index 4, the same order
                // findAlternateStreamId uses.
                if (targetMediaModel2 == null) {
                    targetMediaModel2 = mediaModels.get(buildStreamKey(userId, 4));
                }
                break;
            case ExtCamera:
                targetMediaModel1 = newMediaModel;
                targetMediaModel2 = mediaModels.get(buildStreamKey(userId, 3));
                break;
        }
        if (targetMediaModel1 == null || targetMediaModel2 == null) {
            return newMediaModel;
        } else {
            LPMediaModel mediaModel = new LPMediaModel();
            mediaModel.user = newMediaModel.user;
            mediaModel.classId = newMediaModel.classId;
            mediaModel.userId = newMediaModel.userId;
            mediaModel.messageType = newMediaModel.messageType;
            mediaModel.isScreenShare = newMediaModel.isScreenShare;
            mediaModel.keepAlive = newMediaModel.keepAlive;
            mediaModel.link_type = newMediaModel.link_type;
            mediaModel.publishServer = newMediaModel.publishServer;
            mediaModel.publishIndex = newMediaModel.publishIndex;
            // For example, if the screen share has video on and audio off, and the camera model
            // has audio on and video off, the merged model has both audio and video on. All other
            // fields come from the new model.
            mediaModel.audioOn = targetMediaModel1.audioOn || targetMediaModel2.audioOn;
            mediaModel.videoOn = targetMediaModel1.videoOn || targetMediaModel2.videoOn;
            mediaModel.mediaId = newMediaModel.mediaId;
            return mediaModel;
        }
    }
    //endregion

    @Override
    void notifyReadyToPlay(String streamId) {

        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(streamId);
        }
    }

    @Override
    public void playVideo(String streamId, LPVideoView videoView) {
        String alternateStreamId = findAlternateStreamId(streamId);
        if (TextUtils.isEmpty(alternateStreamId)) {
            super.playVideo(streamId, videoView);
        } else {
            // audio from this stream, video from the alternate one
            super.playAudio(streamId);
            super.playVideo(alternateStreamId, videoView);
        }
    }

}
