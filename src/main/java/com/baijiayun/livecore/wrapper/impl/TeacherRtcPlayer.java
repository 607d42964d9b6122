/*
 * Specialises the RTC player for teacher streams: whenever the media model stored under a stream
 * key belongs to a Teacher, publish, unpublish, remote-video, video-playing and play-video calls
 * go straight to the base handlers, while other streams keep the parent's behaviour. Player events
 * are sent to every registered listener, and media models pass through conversion unchanged.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

class TeacherRtcPlayer extends LPRTCPlayerReplaceImpl {

    TeacherRtcPlayer(BJYRtcEngine rtcEngine, LPSDKContext LPSDKContext) {
        super(rtcEngine, LPSDKContext);
    }

    /**
     * A stream counts as the teacher's only when a media model is stored under that exact key, so
     * a stream whose model has not arrived yet takes the parent path.
     */
    private boolean isTeacherStream(String publisherIdDotChannel) {
        return mediaModels.get(publisherIdDotChannel) != null && mediaModels.get(publisherIdDotChannel).getUser().getType() == LPConstants.LPUserType.Teacher;
    }

    @Override
    void notifyPlayVideoSuccess(String uid) {
        for (LPPlayerListener l : playerListeners) {
            l.onPlayVideoSuccess(uid);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String uid) {
        for (LPPlayerListener l : playerListeners) {
            l.onPlayAudioSuccess(uid);
        }
    }

    @Override
    void notifyPlayClose(String uid) {
        for (LPPlayerListener l : playerListeners) {
            l.onPlayClose(uid);
        }
    }

    @Override
    void handleUnPublish(int channel, String publisherId) {
        if (isTeacherStream(buildStreamKey(publisherId, channel))) {
            handleUnPublishResult(publisherId, channel);
        } else {
            super.handleUnPublish(channel, publisherId);
        }
    }

    @Override
    public boolean isVideoPlaying(String user) {
        if (isTeacherStream(user)) {
            return streamModels.containsKey(user) && streamModels.get(user).isVideoPlaying;
        } else {
            return super.isVideoPlaying(user);
        }
    }

    @Override
    void onPublishResult(int channel, String publisherId) {
        String streamKey = buildStreamKey(publisherId, channel);
        // Teacher publishes also push a media-change event right after the queued action runs.
        if (isTeacherStream(streamKey)) {
            handlePublishResult(publisherId, channel);
            notifyMediaChanged(streamKey);
        } else {
            super.onPublishResult(channel, publisherId);
        }
    }

    @Override
    void onRemoteVideoAvailable(java.lang.String publisherId, int channel) {
        if (isTeacherStream(buildStreamKey(publisherId, channel))) {
            handleRemoteVideo(publisherId, channel);
        } else {
            super.onRemoteVideoAvailable(publisherId, channel);
        }
    }

    /**
     * Always closes as a remote stream; the "-1" mix branch of the base version is not used here.
     */
    public void playAVClose(String user) {
        closeRemoteStream(user);
    }

    @Override
    public void playVideo(String user, LPVideoView videoView) {
        if (isTeacherStream(user)) {
            startVideo(user, videoView);
        } else {
            super.playVideo(user, videoView);
        }
    }

    @Override
    boolean shouldPlayMedia(LPMediaModel model) {
        // Teacher streams are always played; others follow the parent's filter.
        if (isTeacherStream(model.getMediaId())) {
            return true;
        }
        return super.shouldPlayMedia(model);
    }

    @Override
    protected void playMediaSource(LPMediaModel eventInfo) {
        // Media-source events from a teacher are dropped; only other users' are passed on.
        if (eventInfo.getUser().getType() != LPConstants.LPUserType.Teacher) {
            super.playMediaSource(eventInfo);
        }
    }

    @Override
    void notifyReadyToPlay(String streamId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(streamId);
        }
    }

    @Override
    public void playVideo(String user, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        playVideo(user, videoView);
    }

    @Override
    LPMediaModel convertMediaModel(LPMediaModel model) {
        // Models are published exactly as received.
        return model;
    }
}
