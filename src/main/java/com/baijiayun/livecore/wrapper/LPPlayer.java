/*
 * Declares the pulling side. Callers play a user's audio or video into a view, switch definition
 * or link type, and observe link type, network quality, volume, video size and downlink loss as
 * reactive streams. Most calls are keyed by a String user id, while getStreamInfo takes an int
 * stream id.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 拉流接口
 */
public interface LPPlayer {

    /**
     * 播放视频
     */
    void playVideo(String userId, LPVideoView view);

    boolean setLinkType(LPConstants.LPLinkType linkType);

    void playVideo(String userId, LPVideoView view, LPConstants.VideoDefinition videoDefinition);

    void addPlayerListener(LPPlayerListener listener);

    void removePlayerListener(LPPlayerListener listener);

    void playAudio(String userId);

    void playAVClose(String userId);

    void changeVideoDefinition(String userId, LPConstants.VideoDefinition videoDefinition);

    void release();

    boolean isVideoPlaying(String userId);

    boolean isRemoteVideoAvailable(String userId);

    boolean isRemoteAudioAvailable(String userId);

    ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream();

    ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel();

    /**
     * Keyed by the int stream id that LivePlayer callbacks carry, not by user id, and the returned
     * map's keys and values are untyped Objects.
     */
    Map<Object, Object> getStreamInfo(int streamId);

    void replay(String userId);

    void enableSpeakerPhone(boolean enabled);

    void mute();

    void unMute();

    /**
     * 获取当前下行网络类型
     */
    LPConstants.LPLinkType getLinkType();

    boolean switchUdpDownLinkServer();

    boolean setLinkTypeTcpWithCdn(String cdnUrl);

    /**
     * Link type and the per-user feeds here are Flowables, while video size changes alone come as
     * an Observable, so subscribers handle the two types separately.
     */
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String userId);

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String userId);

    Observable<LPVideoSizeModel> getObservableOfVideoSizeChange();

    Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate();

    LPConstants.VideoDefinition getVideoDefinition(String userId);
}
