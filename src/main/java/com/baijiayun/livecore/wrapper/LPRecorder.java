/*
 * Declares the publishing side. A camera preview and microphone are attached or detached, publish
 * and stopPublishing start and end the upstream stream, and capture definition, beauty filter,
 * flash and camera can be changed. State changes and measurements are exposed as reactive streams:
 * camera and mic on, definition, volume, upstream loss, screenshots and raw audio.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * 推流接口
 */

public interface LPRecorder {

    void publish();

    void stopPublishing();

    /**
     * LivePlayerListenerImpl compares lag reports against this id to decide whether they belong to
     * the local published stream or to a played one.
     */
    int getStreamId();

    void closeBeautyFilter();

    void setPreview(LPCameraView previewView);

    void attachVideo();

    void detachVideo();

    boolean isVideoAttached();

    void closeFlashLight();

    LPConstants.LPResolutionType getMaxVideoDefinition();

    /**
     * Exposed as a PublishSubject rather than a read-only stream, so holders can both emit media
     * control models and subscribe to them.
     */
    PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject();

    LPConstants.LPResolutionType getVideoDefinition();

    LPConstants.LPLinkType getLinkType();

    int getPublishIndex();

    String getStreamName();

    LPCameraView getCameraView();

    void attachAudio();

    void detachAudio();

    boolean isAudioAttached();

    boolean getCameraOrientation();

    boolean isBeautyFilterOn();

    boolean isPublishing();

    void openBeautyFilter();

    <T extends View> T getPreview();

    Flowable<Boolean> getObservableOfBeautyFilterChange();

    Flowable<Boolean> getObservableOfCameraOn();

    Flowable<Boolean> getObservableOfMicOn();

    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality();

    Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();

    Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate();

    Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot();

    void openFlashLight();

    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType lpResolutionType);

    Observable<byte[]> getObservableOfAudioData();

    String getPublishSession();

    void switchCamera();

    void invalidVideo();

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume();

    LPMediaResolutionModel getResolution();

    void takeVideoScreenshot(String savePath);

    LPIpAddress getUpLinkServer();

    /**
     * Link type can be set directly, or set to TCP through a given CDN address with setTcpWithCdn,
     * and getObservableOfLinkType reports changes.
     */
    boolean setLinkType(LPConstants.LPLinkType linkType);
    boolean setTcpWithCdn(String cdnUrl);
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();
    LivePlayerInfo getUpStreamInfo(int streamId);
    void switchUDPLink(String ip, int indexInList);
    int getCameraCount();
    void release();
}
