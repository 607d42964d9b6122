/*
 * Drives remote RTC stream playback through a per-stream state machine held in streamModels. User
 * requests (playVideo, playAudio, playAVClose, replay) act at once when the stream's status
 * allows, and otherwise queue an LPRTCUserAction. Engine callbacks (publish, subscribe,
 * remote-available, unsubscribe) advance the status and drain that queue one action at a time
 * through playNextAction. The uid "-1" is special: it plays or closes a CDN mix stream over RTMP
 * instead of an RTC subscription. Subclasses supply media-source playback, the play filter and
 * model conversion.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * rtc播放内部功能的基类<br/>
 */
abstract class RtcPlayerBase extends LPPlayerBase {

    /**
     * Channel numbers as they appear after the underscore in a stream key; getStreamIndex parses
     * them back, and getPlayerStreamId uses MAIN and CAMERA to pick the engine-side publisher id.
     */
    static final int CHANNEL_NONE = 0;
    static final int CHANNEL_MAIN = 1;
    static final int CHANNEL_SUB = 2;
    static final int CHANNEL_CAMERA = 3;
    static final int CHANNEL_SCREEN = 4;

    protected final String TAG = RtcPlayerBase.class.getSimpleName();

    /**
     * Set to null by release; every engine call below assumes it is still set.
     */
    BJYRtcEngine rtcEngine;
    /**
     * Playback status and pending actions per stream key, such as "12340" or "12340_1"; entries
     * come from a first playVideo request or a publish callback and are removed on unpublish.
     */
    ConcurrentHashMap<String, LPRTCStreamModel> streamModels;
    /**
     * One engine canvas per stream key, reused across renders until an unsubscribe, unpublish or
     * release disposes it.
     */
    private ConcurrentHashMap<String, BJYRtcEngine.BJYVideoCanvas> videoCanvases;
    /**
     * True while the "-1" mix stream is playing; onMediaModelChanged skips playMediaSource while
     * it is set.
     */
    protected boolean localMediaPlaying = false;

    RtcPlayerBase(BJYRtcEngine rtcEngine, LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        this.rtcEngine = rtcEngine;
        streamModels = new ConcurrentHashMap<>();
        videoCanvases = new ConcurrentHashMap<>();
    }

    /**
     * Renders a subscribed stream into the view that startVideo registered; a missing view aborts
     * silently. Assumes streamModels holds an entry for uid, which startVideo ensures before
     * calling.
     */
    private void startVideoRender(String uid) {
        LPVideoView videoView = videoViews.get(uid);
        if (videoView == null) {
            return;
        }

        BJYRtcEngine.BJYVideoCanvas videoCanvas;
        // Reusing the cached canvas keeps repeated renders of one stream on the same surface.
        if (!videoCanvases.containsKey(uid)) {
            videoCanvas = rtcEngine.createVideoCanvas();
            videoCanvases.put(uid, videoCanvas);
        } else {
            videoCanvas = videoCanvases.get(uid);
        }
        Objects.requireNonNull(videoCanvas);

        // Only channels 0 and 1 follow the view's aspect ratio; any other channel, e.g. 4, is
        // forced to Fit.
        if (getStreamIndex(uid) == 0 || getStreamIndex(uid) == 1) {
            videoCanvas.setRenderMode(
                    videoView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ?
                            BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit :
                            BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill
            );
        } else {
            videoCanvas.setRenderMode(BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit);
        }

        videoView.setHolderView(videoCanvas.getCanvas());
        rtcEngine.play(
                getPlayerStreamId(uid),
                videoCanvas,
                getStreamIndex(uid)
        );

        // Marking video as playing makes a later startVideo for this stream queue the request
        // instead of rendering twice.
        streamModels.get(uid).isVideoPlaying = true;
        notifyPlayVideoSuccess(uid);
    }

    /**
     * 因为对实例调用一系列动作, 有先后顺序, 所以先缓存动作, 实例结束后再开始播放
     * 冲突的动作会被覆盖
     */
    private synchronized void enqueueAction(Queue<LPRTCUserAction> actions, LPRTCUserAction action) {
        // PLAY_CLOSE wipes the queue and stands alone; PLAY_VIDEO drops a pending PLAY_AUDIO; an
        // action already queued is not added again. E.g. [PLAY_AUDIO] plus PLAY_VIDEO gives
        // [PLAY_VIDEO], then plus PLAY_CLOSE gives [PLAY_CLOSE].
        if (action == null || actions == null) {
            return;
        }
        if (action == LPRTCUserAction.PLAY_CLOSE) {
            actions.clear();
            actions.offer(action);
        } else if (action == LPRTCUserAction.PLAY_VIDEO) {
            actions.remove(LPRTCUserAction.PLAY_AUDIO);
            if (!actions.contains(action)) {
                actions.offer(action);
            }
        } else {
            if (!actions.contains(action)) {
                actions.offer(action);
            }
        }
    }

    /**
     * 关流
     */
    private void closeLocalStream() {
        //关闭本地流
        rtcEngine.playAVClose("-1", 0);
        // Under webRTCType 2, playMixStream muted all remote RTC audio; closing the mix stream
        // lifts that mute.
        if (sdkContext.getRoomInfo().webRTCType == 2) {
            rtcEngine.muteAllRemoteAudio(false);
        }
        localMediaPlaying = false;
        LPLogger.d(TAG, "playClose......uid=" + -1);
    }

    /**
     * 关闭远端流
     */
    protected final void closeRemoteStream(String uid) {
        LPRTCStreamModel mModel = streamModels.get(uid);
        if (mModel == null) {
            return;
        }
        LPLogger.d(TAG, "playAVClose......uid=" + uid + " stat:" + mModel.status.name());
        // What closing means depends on the subscription state: only flags to reset when merely
        // published, a queued close while a subscribe is in flight, and a real unsubscribe once
        // subscribed.
        switch (mModel.status) {
            case PUBLISHED:
                // 仅重置播放标记
                mModel.isVideoPlaying = false;
                mModel.isAudioPlaying = false;
                break;
            // Falls through; the second PLAY_CLOSE enqueue clears and re-adds it, so the queue
            // still ends as just [PLAY_CLOSE].
            case SUBSCRIBING:
                // 加入动作队列，播放完成之后处理
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
            case WAITING_PUBLISH:
            case SUBSCRIBING_AUDIO:
                // 加入动作队列，播放完成之后处理
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                mModel.isVideoPlaying = false;
                mModel.isAudioPlaying = false;
                break;
            // Moves to UNSUBSCRIBING and falls through to the no-op; handleUnsubscribeResult later
            // returns the stream to PUBLISHED and runs whatever was queued.
            case SUBSCRIBED:
                // 取消订阅
                rtcEngine.unsubscribe(getPlayerStreamId(uid), getStreamIndex(uid));
                mModel.isVideoPlaying = false;
                mModel.isAudioPlaying = false;
                mModel.status = LPRTCDownStreamStatus.UNSUBSCRIBING;
            case UNSUBSCRIBING:
                // 什么都不做，等待取消订阅回调之后，处理队列中最后一个动作
                break;
        }
    }

    /**
     * Runs only the head of the queue; each handler either acts now or changes status so that a
     * later engine callback calls this again. Assumes an entry exists for uid.
     */
    protected void playNextAction(String uid) {
        LPRTCUserAction userAction = streamModels.get(uid).actionQueue.poll();
        if (userAction == null) {
            return;
        }
        switch (userAction) {
            case PLAY_AUDIO:
                playAudio(uid);
                break;
            case PLAY_VIDEO:
                playVideo(uid, videoViews.get(uid));
                break;
            case PLAY_CLOSE:
                playAVClose(uid);
                break;
        }
    }

    void notifyMediaChanged(String uid) {
        LPMediaModel model = mediaModels.get(uid);
        if (model == null) {
            return;
        }
        sdkContext.getMediaVM().getPublishSubjectOfMediaChange().onNext(convertMediaModel(model));
    }

    /**
     * Maps a stream key back to the engine's publisher id. E.g. "12340_1" has index 1 and prefix
     * "12340", whose last character becomes "1", giving "12341"; "12340_4" and "12340" both yield
     * "12340".
     */
    String getPlayerStreamId(final String uid) {
        int index = getStreamIndex(uid);
        String id = uid.contains("_") ? uid.substring(0, uid.indexOf("_")) : uid;
        switch (index) {
            case CHANNEL_CAMERA:
            case CHANNEL_MAIN:
                return id.substring(0, id.length() - 1).concat("1");
            case CHANNEL_SCREEN:
            case CHANNEL_SUB:
            default:
                break;
        }
        return id;
    }

    /**
     * The channel is the number after the first underscore, and a key without one is channel 0; a
     * non-numeric suffix makes parseInt throw NumberFormatException.
     */
    int getStreamIndex(String uid) {
        int index = 0;
        if (uid.contains("_")) {
            index = Integer.parseInt(uid.substring(uid.indexOf("_") + 1));
        }
        return index;
    }

    void startVideo(final String uid, final LPVideoView videoView) {
        if (videoView == null) {
            return;
        }
        // The view is stored first so a render triggered later by a callback can find it.
        videoViews.put(uid, videoView);
        LPRTCStreamModel mModel = streamModels.get(uid);
        // An unknown stream gets a fresh model whose queue holds PLAY_VIDEO, run by
        // handlePublishResult once the publish callback arrives.
        if (mModel == null) {
            // 加入动作队列，订阅回调之后处理
            final LPRTCStreamModel finalModel = new LPRTCStreamModel();
            enqueueAction(finalModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
            streamModels.put(uid, finalModel);
            return;
        }
        LPLogger.d(TAG, "playVideo......uid=" + uid + " stat:" + mModel.status.name());
        switch (mModel.status) {
            case PUBLISHED:
                // 订阅流
                rtcEngine.subscribe(getPlayerStreamId(uid), true, true, getStreamIndex(uid));
                mModel.status = LPRTCDownStreamStatus.SUBSCRIBING;

                // 加入动作队列，订阅回调之后处理
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            // All three cases fall through to replace whatever was queued with a single
            // PLAY_VIDEO.
            case WAITING_PUBLISH:
            case UNSUBSCRIBING:
                // 仅加入动作队列, 停止订阅回调之后处理
            case SUBSCRIBING:
                // 清除动作队列
                // 加入动作队列, 订阅回调之后处理
                mModel.actionQueue.clear();
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            case SUBSCRIBED:
                // 可以播放
                if (mModel.publisherVideoAvailable && !mModel.isVideoPlaying) {
                    startVideoRender(uid);
                } else {
                    // 已播放 加入动作队列, 订阅回调之后处理
                    enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                }
                break;
            // The queue becomes [PLAY_CLOSE, PLAY_VIDEO]: after the subscribe callback the close
            // unsubscribes, and after the unsubscribe callback PLAY_VIDEO finds PUBLISHED and
            // resubscribes with video.
            case SUBSCRIBING_AUDIO:
                // 清除动作队列
                // 加入动作队列, 订阅回调之后处理
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
        }
    }

    /**
     * Here every stream goes straight to handleUnPublishResult; subclasses override this to route
     * unpublish events.
     */
    void handleUnPublish(int channel, String publisherId) {
        handleUnPublishResult(publisherId, channel);
    }

    @Override
    public void enableSpeakerPhone(boolean enable) {
        rtcEngine.enableSpeakerphone(enable);
    }

    /**
     * This player has no link-type switching: these setters report false and the getters give UDP
     * or an empty stream.
     */
    @Override
    public boolean setLinkTypeTcpWithCdn(String uid) {
        return false;
    }

    @Override
    public boolean switchUdpDownLinkServer() {
        return false;
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        return false;
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return LPConstants.LPLinkType.UDP;
    }

    /**
     * A stream with no model counts as neither playing nor available.
     */
    @Override
    public boolean isVideoPlaying(String user) {
        return streamModels.containsKey(user) && streamModels.get(user).isVideoPlaying;
    }

    @Override
    public boolean isRemoteVideoAvailable(String user) {
        return streamModels.containsKey(user) && streamModels.get(user).publisherVideoAvailable;
    }

    @Override
    public boolean isRemoteAudioAvailable(String user) {
        return streamModels.containsKey(user) && streamModels.get(user).publisherAudioAvailable;
    }

    @Override
    public Map<Object, Object> getStreamInfo(int i) {
        // Always a new empty map here.
        return new HashMap<>();
    }

    /**
     * 静音所有音频
     */
    public void mute() {
        rtcEngine.muteAllRemoteAudio(true);
    }

    /**
     * 取消静音所有音频
     */
    public void unMute() {
        rtcEngine.muteAllRemoteAudio(false);
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        return new ConcurrentHashMap<>();
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        return Observable.empty();
    }

    /**
     * Creates the model when no play request came first, sets PUBLISHED and runs the head of any
     * queued actions, e.g. a PLAY_VIDEO queued by startVideo. Publisher "12341" on channel 0 is
     * stored under "12340".
     */
    void handlePublishResult(String publisherId, int channel) {
        LPLogger.d(TAG, "onPublishResult......uid=" + publisherId + "_" + channel);
        String streamKey = buildStreamKey(publisherId, channel);
        LPRTCStreamModel mModel = streamModels.get(streamKey);
        if (mModel == null) {
            mModel = new LPRTCStreamModel();
        }
        mModel.status = LPRTCDownStreamStatus.PUBLISHED;
        streamModels.put(streamKey, mModel);
        playNextAction(buildStreamKey(publisherId, channel));
    }

    /**
     * Subscribe completion only moves status to SUBSCRIBED; a queued PLAY_VIDEO or PLAY_AUDIO
     * waits for the remote-available callbacks, while a PLAY_CLOSE at the head is honoured at once
     * with an unsubscribe using the raw publisher id and channel.
     */
    void handleSubscribeResult(String publisherId, int channel) {
        LPLogger.d(TAG, "onSubscribeResult......uid=" + publisherId + "_" + channel);
        String streamKey = buildStreamKey(publisherId, channel);
        LPRTCStreamModel mModel = streamModels.get(streamKey);
        if (mModel == null) {
            return;
        }
        mModel.status = LPRTCDownStreamStatus.SUBSCRIBED;
        LPRTCUserAction action = mModel.actionQueue.peek();
        if (action == LPRTCUserAction.PLAY_CLOSE) {
            mModel.actionQueue.poll();
            rtcEngine.unsubscribe(publisherId, channel);
            mModel.status = LPRTCDownStreamStatus.UNSUBSCRIBING;
        }
    }

    void onPublishResult(int channel, String publisherId) {
        handlePublishResult(publisherId, channel);
    }

    /**
     * Streams without a model are ignored; otherwise audio availability is recorded, audio success
     * reported and the next queued action run.
     */
    void onRemoteAudioAvailable(String publisherId, int channel) {
        LPLogger.d(TAG, "onRemoteAudioAvailable......uid=" + publisherId + "_"  + channel);
        String streamKey = buildStreamKey(publisherId, channel);
        if (streamModels.get(streamKey) == null) {
            return;
        }
        streamModels.get(streamKey).publisherAudioAvailable = true;
        notifyPlayAudioSuccess(streamKey);
        playNextAction(streamKey);
    }

    void onRemoteVideoAvailable(String publisherId, int channel) {
        handleRemoteVideo(publisherId, channel);
    }

    /**
     * For "-1" listeners hear ready-to-play before the model lookup. A PLAY_VIDEO at the head is
     * taken off and passed to startVideo with the stored view, which renders now that status is
     * SUBSCRIBED and video is available; any other head action goes through playNextAction.
     */
    void handleRemoteVideo(String publisherId, int channel) {
        LPLogger.d(TAG, "onRemoteVideoAvailable......uid=" + publisherId + "_" + channel);
        if ("-1".equals(publisherId)) {
            notifyReadyToPlay("-1");
        }
        String streamKey = buildStreamKey(publisherId, channel);
        if (streamModels.get(streamKey) == null) {
            return;
        }
        streamModels.get(streamKey).publisherVideoAvailable = true;
        notifyReadyToPlay(streamKey);
        LPRTCUserAction action = streamModels.get(streamKey).actionQueue.peek();
        if (action == LPRTCUserAction.PLAY_VIDEO) {
            streamModels.get(streamKey).actionQueue.poll();
            startVideo(streamKey, videoViews.get(streamKey));
        } else {
            playNextAction(streamKey);
        }
    }

    /**
     * "-1" is the local mix stream; every other user is a remote RTC stream.
     */
    public void playAVClose(String user) {
        if (user.equals("-1")) {
            closeLocalStream();
        } else {
            closeRemoteStream(user);
        }
    }

    @Override
    public void playAudio(String user) {
        LPLogger.d(TAG, "playAudio......uid=" + user);
        if (user.equals("-1")) {
            // Audio-only mix playback needs no view.
            playMixStream(null, true);
            return;
        }
        LPRTCStreamModel mModel = streamModels.get(user);
        if (mModel == null) {
            return;
        }

        switch (mModel.status) {
            case PUBLISHED:
                // 订阅流
                rtcEngine.subscribe(getPlayerStreamId(user), true, false, getStreamIndex(user));
                mModel.isAudioPlaying = true;
                mModel.status = LPRTCDownStreamStatus.SUBSCRIBING_AUDIO;
                break;
            // Queues PLAY_AUDIO and falls through to the break; in-flight and subscribed states
            // ignore the request.
            case WAITING_PUBLISH:
            case UNSUBSCRIBING:
                // 仅加入动作队列, 停止订阅回调之后处理
                enqueueAction(mModel.actionQueue, LPRTCUserAction.PLAY_AUDIO);
            case SUBSCRIBING:
                break;
            case SUBSCRIBING_AUDIO:
            case SUBSCRIBED:
                break;
        }
    }

    @Override
    public void playVideo(String user, LPVideoView videoView) {
        if (user.equals("-1")) {
            playMixStream(videoView, false);
        } else {
            startVideo(user, videoView);
        }
    }

    @Override
    public void playVideo(String user, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The definition is ignored; plays exactly as the two-argument form.
        playVideo(user, videoView);
    }

    @Override
    public void changeVideoDefinition(String user, LPConstants.VideoDefinition videoDefinition) {

    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String user) {
        return null;
    }

    /**
     * Unsubscribe completion returns an UNSUBSCRIBING stream to PUBLISHED; other statuses are left
     * as they are.
     */
    void handleUnsubscribeResult(String publisherId, int channel) {
        LPLogger.d(TAG, "onUnsubscribeResult......uid=" + publisherId + "_" + channel);
        String streamKey = buildStreamKey(publisherId, channel);
        LPRTCStreamModel mModel = streamModels.get(streamKey);
        if (mModel == null) {
            return;
        }
        switch (mModel.status) {
            case UNSUBSCRIBING:
                mModel.status = LPRTCDownStreamStatus.PUBLISHED;
                break;
            case SUBSCRIBED:
                break;
            case SUBSCRIBING:
                break;
            case SUBSCRIBING_AUDIO:
                break;
        }
        // The canvas is disposed on every unsubscribe, so the next render creates a new one.
        BJYRtcEngine.BJYVideoCanvas videoCanvas = videoCanvases.remove(streamKey);
        if (videoCanvas != null) {
            videoCanvas.dispose();
        }
        // Runs what was queued behind the close, e.g. a PLAY_VIDEO that now resubscribes because
        // status is PUBLISHED.
        playNextAction(streamKey);
    }

    /**
     * Removing the model also discards its queued actions; a later play request starts over with a
     * fresh model.
     */
    void handleUnPublishResult(String publisherId, int channel) {
        LPLogger.d(TAG, "onUnPublishResult......uid=" + publisherId + "_"  + channel);
        String streamKey = buildStreamKey(publisherId, channel);
        streamModels.remove(streamKey);
        BJYRtcEngine.BJYVideoCanvas videoCanvas = videoCanvases.remove(streamKey);
        if (videoCanvas != null) {
            videoCanvas.dispose();
        }
    }

    @Override
    public void release() {
        super.release();

        streamModels.clear();

        for (BJYRtcEngine.BJYVideoCanvas videoCanvas : videoCanvases.values()) {
            videoCanvas.dispose();
        }
        videoCanvases.clear();

        // After release rtcEngine is null, so the player must not be used again.
        rtcEngine = null;
    }

    @Override
    public void replay(String user) {
        // Returns early for an empty user while videoViews exists, and for the mix stream "-1",
        // which is never replayed.
        if (videoViews != null && TextUtils.isEmpty(user)) {
            return;
        }
        if (user.equals("-1")) {
            return;
        }
        // Video is replayed when it is playing, pending at the head of the queue, or switched on
        // in the media model with a view registered.
        if (isVideoPlaying(user)) {
            //正常播放中，强制重新播放
        } else if (streamModels.containsKey(user) && streamModels.get(user).actionQueue.peek() == LPRTCUserAction.PLAY_VIDEO) {
            //播放队列最后一个动作是播放视频，也需要重新播放
        } else if (mediaModels.containsKey(user) && mediaModels.get(user).videoOn && videoViews.containsKey(user)) {
            //已经有视频渲染itemview了, 不论之前播放什么状态，是视频or音频, 把之前的都轰掉，只播视频
        } else {
            //否则，当成开关音视频播放
            playAVClose(user);
            playAudio(user);
            return;
        }
        // The view is fetched before the close so the same one is reused for the new playback.
        LPVideoView videoView = videoViews.get(user);
        playAVClose(user);
        playVideo(user, videoView);
    }

    protected abstract void playMediaSource(LPMediaModel model);

    abstract boolean shouldPlayMedia(LPMediaModel model);

    abstract LPMediaModel convertMediaModel(LPMediaModel model);

    /**
     * Inverse of getPlayerStreamId: a trailing "1" becomes "0" and a non-zero channel is appended.
     * E.g. ("12341", 1) gives "12340_1"; ("12345", 0) stays "12345".
     */
    String buildStreamKey(String publisherId, int channel) {
        String streamKey = "";
        if (publisherId.endsWith("1")) {
            streamKey = publisherId.substring(0, publisherId.length() - 1).concat("0");
        } else {
            streamKey = publisherId;
        }
        if (channel != 0) {
            streamKey = streamKey.concat("_").concat(String.valueOf(channel));
        }

        return streamKey;
    }

    @Override
    void onMediaModelChanged(final LPMediaModel model) {
        // Media-source models go to playMediaSource unless the mix stream is active.
        if (model.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
            if (!localMediaPlaying) {
                playMediaSource(model);
            }
        }

        if (!shouldPlayMedia(model)) {
            return;
        }

        // With both audio and video off the converted model is published directly; otherwise
        // notifyMediaChanged publishes the model stored under its media id.
        if (!model.videoOn && !model.audioOn) {
            sdkContext.getMediaVM().getPublishSubjectOfMediaChange().onNext(convertMediaModel(model));
        } else {
            notifyMediaChanged(model.getMediaId());
        }
    }

    private void playMixStream(LPVideoView videoView, boolean audioOnly) {
        Map.Entry<Integer, LPLoginModel.LPNetworkCDN> cdnEntry = sdkContext.getMasterInfo().cdnDomains.firstEntry();
        if (cdnEntry == null) {
            return;
        }
        String url = "rtmp://"
                .concat(cdnEntry.getValue().pull)
                .concat("/mgclient/")
                .concat(String.valueOf(sdkContext.getRoomInfo().roomId))
                .concat("-webrtc-mixstreams");


        // A view without a holder gets a SurfaceRenderView so playAV has a surface to draw into.
        if (null != videoView && null == videoView.holderView) {
            SurfaceRenderView renderView = new SurfaceRenderView(sdkContext.getContext());
            videoView.setHolderView(renderView);
            videoView.setZOrderMediaOverlay(false);
            rtcEngine.setDisplayMode(0);
        }

        // Under webRTCType 2 remote RTC audio is muted while the mix plays; closeLocalStream
        // undoes it.
        if (sdkContext.getRoomInfo().webRTCType == 2) {
            rtcEngine.muteAllRemoteAudio(true);
        }

        if (audioOnly) {
            rtcEngine.playAV("-1", url, true, false, null, 0);
        } else {
            rtcEngine.playAV("-1", url, true, true, (SurfaceRenderView) videoView.holderView, 0);
        }

        localMediaPlaying = true;
        LPLogger.d(TAG, "playVideo......uid=" + -1 + " addr=" + url);
    }
}
