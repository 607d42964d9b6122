/*
 * Plays other users' streams through a LivePlayer engine and ties engine stream ids back to users.
 * play is the single entry point: it records the user's state in streams, closes any earlier
 * engine stream of that user and fires onReadyToPlay. Once the user has a publish server, it
 * builds an RTMP or RTP address, starts playAV and maps the returned stream id in streamUsers.
 * onMediaModelChanged restarts or closes playback as the user's media state changes, and the
 * engine callbacks find users by stream id. The link type is shared by all streams and takes
 * effect only at the next play.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.baijiayun.livecore.wrapper.util.StreamUrlUtils;
import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Player of the RTMP/UDP link (room webrtc type 0): plays each user's pushed stream through the
 * push engine (sound, and pictures in the user's video view), keeps per user the stream being
 * played (its address, link type and audio/video state) and maps the engine's stream events back
 * to users.
 */
public class LPPlayerImpl extends LPPlayerBase {
    private final LivePlayer livePlayer;
    private final LPMediaServerInfoModel serverInfo;
    /**
     * Per-user play state, created by play and removed by playAVClose; a user present here has
     * asked for playback. getChmUserStream hands out this same map.
     */
    private final ConcurrentHashMap<String, LPAVMediaModel> streams = new ConcurrentHashMap<>();
    /**
     * Maps the engine stream id returned by playAV to the user id. Callbacks for ids missing here,
     * such as streams already closed, are dropped.
     */
    private final Map<Integer, String> streamUsers = new ConcurrentHashMap<>();
    /**
     * Name of the stream last started per user, compared in onMediaModelChanged to tell a new
     * publish from the one already playing.
     */
    private final Map<String, String> playedNames = new ConcurrentHashMap<>();
    /**
     * Only stored and returned by the definition methods; play never reads it.
     */
    private final Map<String, LPConstants.VideoDefinition> definitions = new ConcurrentHashMap<>();
    /**
     * Current link type, starting at the server's downLinkType and copied into each new stream.
     */
    private final LPKVOSubject<LPConstants.LPLinkType> linkTypeSubject;
    /**
     * Hot subject: subscribers get only the sizes reported after they subscribe.
     */
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject = PublishSubject.create();

    public LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        super(sdkContext);
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        linkTypeSubject = new LPKVOSubject<>(serverInfo.downLinkType);
    }

    @Override
    void onMediaModelChanged(LPMediaModel model) {
        String userId = model.getUser().getUserId();
        LPAVMediaModel stream = streams.get(userId);
        // Users never asked for are ignored, so media changes alone never start playback.
        if (stream == null) return;
        // Video stays on only while it is both requested and published. Once the publisher turns
        // video off, it stays off here until play is called again with a view.
        stream.isVideoOn = stream.isVideoOn && model.isVideoOn();
        stream.isAudioOn = model.isAudioOn();
        if (!model.isVideoOn() && !model.isAudioOn()) {
            // The publisher stopped both audio and video, so playback closes and listeners get
            // onPlayClose.
            playAVClose(userId);
        } else if (model.publishServer != null && !streamName(model).equals(playedNames.get(userId))) {
            // asked for before the user published, or published anew since: that stream is played now
            play(userId, stream.isVideoOn ? videoViews.get(userId) : null);
        }
    }

    /** The name the user's recorder pushes under: room, user and publish index. */
    private String streamName(LPMediaModel media) {
        // Example: publishIndex 1004 and 5 both reduce to 5 under % 999, so they give the same
        // name.
        return StreamUrlUtils.buildStreamName(String.valueOf(serverInfo.roomId), media.getUser().getUserId(), media.publishIndex % 999);
    }

    /**
     * Plays the stream the user's recorder pushed (named by room, user and publish index, at the
     * server it pushed to): the sound, and the pictures in view when one is given. With nothing
     * published by the user yet, only the ready state is kept.
     */
    private void play(String userId, LPVideoView view) {
        LPMediaModel media = getChmUserMediaModel().get(userId);
        LPAVMediaModel stream = streams.get(userId);
        // First request for this user: the state starts with the current link type, which later
        // setLinkType calls overwrite.
        if (stream == null) {
            stream = new LPAVMediaModel();
            stream.userId = userId;
            stream.mediaId = userId;
            stream.userLinkType = linkTypeSubject.getParameter();
            streams.put(userId, stream);
        }
        // Closing first keeps at most one engine stream per user, so a replay or a switch between
        // audio and video never leaves the old stream running.
        closeStreams(userId);
        if (view != null) videoViews.put(userId, view);
        else videoViews.remove(userId);
        // The flags are reset from the request alone: a view means video, and no view means audio
        // only.
        stream.isVideoOn = view != null;
        stream.isAudioOn = true;
        stream.mediaType = view != null ? LPConstants.LPMediaType.Video : LPConstants.LPMediaType.Audio;
        // onReadyToPlay fires even when nothing can be played yet.
        for (LPPlayerListener listener : playerListeners) listener.onReadyToPlay(userId);
        // Without a publish server the state is kept, and onMediaModelChanged starts playback once
        // the user publishes.
        if (media == null || media.publishServer == null) return;
        stream.userIpAddr = media.publishServer.ipAddr;
        stream.userPort = media.publishServer.port;
        String name = streamName(media);
        playedNames.put(userId, name);
        // TCP gives an RTMP address built from the IP and the name; any other type gives an RTP
        // address built from the IP and the port, so the port matters only off TCP.
        stream.playUrl = stream.userLinkType == LPConstants.LPLinkType.TCP ? StreamUrlUtils.buildRtmpStreamUrl(stream.userIpAddr, name)
                : StreamUrlUtils.buildRtpUrl(stream.userIpAddr, stream.userPort);
        View holder = null;
        if (view != null) {
            // A holder that is not the engine's own LivePlayerVideoView is replaced with a new one
            // made on the view's context.
            if (!(view.getHolderView() instanceof LivePlayerVideoView)) view.setHolderView(new LivePlayerVideoView(view.getContext()));
            holder = view.getHolderView();
        }
        // Engine callbacks report this returned id, and mapping it here lets them find the user.
        streamUsers.put(livePlayer.playAV(stream.playUrl, name, holder), userId);
    }

    private void closeStreams(String userId) {
        // Clearing the name makes the next onMediaModelChanged that has a publish server treat the
        // stream as new.
        playedNames.remove(userId);
        for (Map.Entry<Integer, String> e : streamUsers.entrySet()) {
            // Removing from a ConcurrentHashMap while iterating it does not throw. Closing only
            // when remove returns a value closes each id once, even if another thread removes it
            // first.
            if (e.getValue().equals(userId) && streamUsers.remove(e.getKey()) != null) livePlayer.playAVClose(e.getKey());
        }
    }

    @Override
    public void playVideo(String userId, LPVideoView view) {
        play(userId, view);
    }

    @Override
    public void playVideo(String userId, LPVideoView view, LPConstants.VideoDefinition videoDefinition) {
        // A null definition keeps the one stored before.
        if (videoDefinition != null) definitions.put(userId, videoDefinition);
        play(userId, view);
    }

    @Override
    public void playAudio(String userId) {
        play(userId, null);
    }

    @Override
    public void playAVClose(String userId) {
        // Unknown or already closed users return here, so closing twice sends onPlayClose only
        // once.
        if (streams.remove(userId) == null) return;
        closeStreams(userId);
        for (LPPlayerListener listener : playerListeners) listener.onPlayClose(userId);
    }

    @Override
    public void replay(String userId) {
        LPAVMediaModel stream = streams.get(userId);
        // Reuses the view registered by the last play; without one, the user is replayed with
        // audio only.
        if (stream != null) play(userId, videoViews.get(userId));
    }

    @Override
    public void changeVideoDefinition(String userId, LPConstants.VideoDefinition videoDefinition) {
        definitions.put(userId, videoDefinition);
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String userId) {
        return definitions.get(userId);
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        // Returns false and changes nothing when this type is already set.
        if (linkType == linkTypeSubject.getParameter()) return false;
        linkTypeSubject.setParameter(linkType);
        // Only the stored type changes: streams already playing keep their address until play or
        // replay rebuilds it.
        for (LPAVMediaModel stream : streams.values()) stream.userLinkType = linkType;
        return true;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkTypeSubject.getParameter();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public boolean switchUdpDownLinkServer() {
        // Needs at least two down-link servers; with a null list, or zero or one server, it
        // returns false without touching the link type. It also returns false when UDP is already
        // set.
        return serverInfo.downLinkServerList != null && serverInfo.downLinkServerList.size() > 1
                && setLinkType(LPConstants.LPLinkType.UDP);
    }

    @Override
    public boolean setLinkTypeTcpWithCdn(String cdnUrl) {
        return setLinkType(LPConstants.LPLinkType.TCP);
    }

    @Override
    public boolean isVideoPlaying(String userId) {
        LPAVMediaModel stream = streams.get(userId);
        // Reports this side's request, while isRemoteVideoAvailable reports the publisher's state,
        // so a user can have one without the other.
        return stream != null && stream.isVideoOn;
    }

    @Override
    public boolean isRemoteVideoAvailable(String userId) {
        LPMediaModel media = getChmUserMediaModel().get(userId);
        return media != null && media.isVideoOn();
    }

    @Override
    public boolean isRemoteAudioAvailable(String userId) {
        LPMediaModel media = getChmUserMediaModel().get(userId);
        return media != null && media.isAudioOn();
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        return streams;
    }

    @Override
    public Map<Object, Object> getStreamInfo(int streamId) {
        // An unknown stream id gives an empty map rather than null.
        Map<Object, Object> info = new HashMap<>();
        String userId = streamUsers.get(streamId);
        if (userId != null) {
            info.put("user_id", userId);
            info.put("stream", streams.get(userId));
        }
        return info;
    }

    @Override
    public void enableSpeakerPhone(boolean enabled) {
        livePlayer.setAudioMode(enabled ? 0 : 1);
    }

    @Override
    public void mute() {
        livePlayer.setOutputMute(true);
    }

    @Override
    public void unMute() {
        livePlayer.setOutputMute(false);
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        return videoSizeSubject;
    }

    void onStreamVideoSizeChanged(int width, int height, int streamId) {
        String userId = streamUsers.get(streamId);
        // Sizes of unknown streams are dropped; known ones are reported under the user id as
        // mediaId.
        if (userId == null) return;
        LPVideoSizeModel size = new LPVideoSizeModel();
        size.mediaId = userId;
        size.width = width;
        size.height = height;
        videoSizeSubject.onNext(size);
    }

    void onAVPlaySuccess(int streamId) {
        String userId = streamUsers.get(streamId);
        LPAVMediaModel stream = userId == null ? null : streams.get(userId);
        if (stream == null) return;
        for (LPPlayerListener listener : playerListeners) {
            // The kind of success follows the request: video when the stream was played with a
            // view, audio otherwise.
            if (stream.isVideoOn) listener.onPlayVideoSuccess(userId);
            else listener.onPlayAudioSuccess(userId);
        }
    }

    void notifyPlayFailed(int streamId, LPAVListener listener) {
        String userId = streamUsers.get(streamId);
        // A null listener or an unknown stream id drops the event.
        if (userId != null && listener != null) listener.onAVPlayFailed(userId);
    }

    void notifyConnectFailed(int streamId, LPAVListener listener) {
        String userId = streamUsers.get(streamId);
        if (userId != null && listener != null) listener.onAVConnectFailed(userId);
    }

    void notifyDownServerDisconnect(int streamId, LPAVListener listener) {
        String userId = streamUsers.get(streamId);
        if (userId != null && listener != null) listener.onAVDownDisconnect(userId);
    }

    void notifyPlaySwitch(int streamId, LPAVListener listener) {
        String userId = streamUsers.get(streamId);
        LPAVMediaModel stream = userId == null ? null : streams.get(userId);
        if (stream != null && listener != null) {
            // Reports the user's current link type and media type, with a delay of 0.
            listener.onPlaySwitch(userId, stream.userLinkType, stream.mediaType, 0);
        }
    }

    void notifyPlayLag(int streamId, int delay, LPAVListener listener) {
        String userId = streamUsers.get(streamId);
        if (userId != null && listener != null) listener.onPlayLag(userId, delay);
    }

    @Override
    public void release() {
        super.release();
        // Closes every engine stream still mapped, without sending onPlayClose to listeners.
        for (Integer streamId : streamUsers.keySet()) livePlayer.playAVClose(streamId);
        streams.clear();
        streamUsers.clear();
    }
}
