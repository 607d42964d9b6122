/*
 * Shared base for players: it keeps a media-model map and per-media observable subjects for
 * volume, network quality and downlink stats. The constructor subscribes to the media view model,
 * and each media change is saved into the map and then passed to the subclass's
 * onMediaModelChanged. Map keys are media ids under WebRTC and real user ids otherwise, chosen by
 * asking the AV manager. Subclasses push stats through the package-private setters and fire the
 * notify helpers to reach registered listeners. release disposes the subscription and clears
 * listeners and models.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.support.annotation.CallSuper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPPlayerBase implements LPPlayer {

    /**
     * Subscription to merged media changes, opened in the constructor and disposed in release.
     */
    private Disposable mediaSubscription;
    /**
     * 播放器监听
     */
    ArrayList<LPPlayerListener> playerListeners;
    /**
     * key 使用 WebRTC 时为 mediaId，否则为 userId
     */
    ConcurrentHashMap<String, LPMediaModel> mediaModels;

    ConcurrentHashMap<String,LPVideoView> videoViews;

    /**
     * One subject shared by all remote streams; updateRemoteStreamStats and setDownLinkLossRate
     * both write to it.
     */
    private LPKVOSubject<BJYRtcEventObserver.RemoteStreamStats> downLinkLossRateSubject;
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.VolumeLevel>> volumeSubjects;
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.MediaNetworkQuality>> networkQualitySubjects;

    LPSDKContext sdkContext;

    /**
     * Subscribes at once, so sdkContext must already provide a media view model and subclass state
     * must tolerate callbacks during construction.
     */
    LPPlayerBase(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        playerListeners = new ArrayList<>();
        mediaModels = new ConcurrentHashMap<>();
        videoViews=new ConcurrentHashMap<>();
        downLinkLossRateSubject = new LPKVOSubject<>();
        volumeSubjects = new ConcurrentHashMap<>();
        networkQualitySubjects = new ConcurrentHashMap<>();
        subscribeObservers();
    }

    @Override
    public final void addPlayerListener(LPPlayerListener listener) {
        // Duplicates are skipped, so each listener is notified once per event.
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    @Override
    public final ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel() {
        return mediaModels;
    }

    @Override
    public Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate() {
        return downLinkLossRateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId) {
        // Created on first request so subscribers can attach before any value for that media id
        // arrives.
        LPKVOSubject<LPConstants.MediaNetworkQuality> subject = networkQualitySubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            networkQualitySubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId) {
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            volumeSubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    void updateRemoteStreamStats(BJYRtcEventObserver.RemoteStreamStats stats) {
        downLinkLossRateSubject.setParameter(stats);
    }

    void updateVolumeLevel(String mediaId, LPConstants.VolumeLevel level) {
        // Creates the subject if absent, so a volume level pushed before anyone subscribes is kept
        // in a subject for later subscribers.
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            volumeSubjects.put(mediaId, subject);
        }
        subject.setParameter(level);
    }

    public void saveMediaModel(LPMediaModel lpMediaModel) {
        // A model with both video and audio off is dropped unless keepAlive is set; e.g. video off
        // and audio on keeps the entry.
        String mediaId = resolveMediaKey(lpMediaModel);
        //没有流时去除资源
        if (!lpMediaModel.isVideoOn() && !lpMediaModel.isAudioOn() && !lpMediaModel.keepAlive) {
            mediaModels.remove(mediaId);
        } else {
            mediaModels.put(mediaId, lpMediaModel);
        }
    }

    private void handleMediaUpdate(LPMediaModel lpMediaModel) {
        // Saved before the subclass hook so onMediaModelChanged sees the map already updated.
        saveMediaModel(lpMediaModel);
        onMediaModelChanged(lpMediaModel);
    }

    private String resolveMediaKey(LPMediaModel lpMediaModel) {
        // Keys follow the backend: the media id itself with WebRTC, the real user id taken from it
        // with LivePlayer.
        if (sdkContext.getAVManager().isUseWebRTC()) {
            return lpMediaModel.getMediaId();
        } else {
            return LPMediaIdUtils.getRealUserIdFromMediaId(lpMediaModel.getMediaId());
        }
    }

    abstract void onMediaModelChanged(LPMediaModel lpMediaModel);

    private void subscribeObservers() {
        // Regular and external media changes go through the same handler.
        mediaSubscription = sdkContext
                .getMediaVM().getObservableOfMediaChange()
                .mergeWith(sdkContext.getMediaVM().getObservableOfExtMediaChange())
                .subscribe(this::handleMediaUpdate);
    }

    @CallSuper
    @Override
    public void release() {
        // Volume and network-quality subjects are not cleared; sdkContext is nulled, so key
        // resolution is unavailable after release.
        LPRxUtils.dispose(mediaSubscription);
        playerListeners.clear();
        mediaModels.clear();
        sdkContext = null;
    }

    /**
     * 移除播放监听
     *
     * @param listener 播放监听
     */
    @Override
    public final void removePlayerListener(LPPlayerListener listener) {
        playerListeners.remove(listener);
    }

    /**
     * 回调 ready to play
     *
     * @param mediaId mediaId
     */
    void notifyReadyToPlay(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayClose(mediaId);
        }
    }

    void setNetworkQuality(String mediaId, LPConstants.MediaNetworkQuality quality) {
        // Unlike updateVolumeLevel, quality for a media id with no subject yet is dropped rather
        // than stored.
        LPKVOSubject<LPConstants.MediaNetworkQuality> subject = networkQualitySubjects.get(mediaId);
        if (subject != null) {
            subject.setParameter(quality);
        }
    }

    void setVolumeLevel(String mediaId, LPConstants.VolumeLevel level) {
        // Drops the level when nobody has requested this media id's volume observable;
        // updateVolumeLevel stores it instead.
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject != null) {
            subject.setParameter(level);
        }
    }

    void setDownLinkLossRate(BJYRtcEventObserver.RemoteStreamStats remoteStreamStats) {
        downLinkLossRateSubject.setParameter(remoteStreamStats);
    }

    /**
     * Saves or removes the model like a media change, but does not call onMediaModelChanged.
     */
    public void updateMediaModel(LPMediaModel lpMediaModel) {
        saveMediaModel(lpMediaModel);
    }

}
