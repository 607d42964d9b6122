/*
 * Adapts an RTC engine into a local audio/video recorder for a live room. The recorder keeps state
 * in flags: whether publishing was asked for, whether the room was joined, and whether the engine
 * has published. It defers mic and camera attach requests until a publish result arrives. The
 * package-private on* methods receive join, publish and error results and move this state forward.
 * Remote media-control messages from the room server are applied on the main thread. Camera, mic,
 * volume, network, stats and screenshot state reach callers through KVO subjects, and release()
 * ends every subscription and drops the engine.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.DebugLinkConfig;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.HashMap;

public class LPRTCRecorderImpl implements IDebugLink, LPRecorder {

    /**
     * Log tag used by every LPLogger call in this class.
     */
    final String TAG = LPRTCRecorderImpl.class.getCanonicalName();

    BJYRtcEngine rtcEngine;
    /**
     * Subscriptions to relogin, remote-control and remote-control-deny streams, all opened in
     * subscribeObservers and disposed in unSubscribeObservers.
     */
    private Disposable mediaControlDisposable, mediaControlDenyDisposable, reLoginDisposable;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlModelPublishSubject;

    private LPCameraView cameraView;
    private LPSDKContext sdkContext;
    private LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.LOW;
    private BJYRtcEngine.BJYVideoCanvas videoCanvas;

    private LPKVOSubject<Boolean> cameraOnSubject, micOnSubject;
    private LPKVOSubject<LPConstants.VolumeLevel> volumeSubject;
    private LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> localStreamStatsSubject;
    private LPKVOSubject<LPConstants.MediaNetworkQuality> networkQualitySubject;
    private LPKVOSubject<LPVideoScreenshot> screenshotSubject;
    public LPKVOSubject<Boolean> debugStateSubject;

    private PublishSubject<DebugLinkConfig> debugPublishSubject;
    private Disposable debugDisposable;
    /**
     * The pending flags remember attach requests made before the engine published, and
     * onPublishResult replays them. joinedRoom and publishRequested let publishing wait for
     * whichever of join or publish() comes last. frontCamera caches the camera facing.
     */
    private boolean pendingAudioAttach, pendingVideoAttach, joinedRoom, publishRequested, frontCamera;
    private Handler handler;
    private PublishRetryTask publishRetryTask;
    /**
     * publishRetryCount counts the retries run after errors 20003/20004, which stop once it
     * reaches 3. maxResolution is a resolution type value that caps capture resolution.
     */
    private int publishRetryCount, maxResolution;

    boolean previewRequested = false;
    private LPKVOSubject<Boolean> previewSubject;
    private Disposable previewDisposable;
    /**
     * Set by publish() and cleared only by stopPublishing, so repeated publish() calls issue at
     * most one engine publish until publishing is stopped.
     */
    private boolean publishing = false;

    LPRTCRecorderImpl(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {

        this.rtcEngine = rtcEngine;
        this.sdkContext = sdkContext;

        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        volumeSubject = new LPKVOSubject<>();
        localStreamStatsSubject = new LPKVOSubject<>();
        networkQualitySubject = new LPKVOSubject<>();
        screenshotSubject = new LPKVOSubject<>();
        debugStateSubject = new LPKVOSubject<>(true);
        handler = new Handler(Looper.getMainLooper());
        publishRetryTask = new PublishRetryTask();

        // Picks the resolution cap from the room type: Multi and other room types get _720, and
        // NewSmallGroup reads it from the partner config.
        LPConstants.LPRoomType roomType = sdkContext.getRoomInfo().roomType;
        if (roomType == LPConstants.LPRoomType.Multi) {
            maxResolution = LPConstants.LPResolutionType._720.getTypeVaule();
        } else if (roomType == LPConstants.LPRoomType.NewSmallGroup) {
            // Any failure while parsing the partner config or reading its resolution width, such
            // as a missing field throwing a NullPointerException, falls back to a _1080 cap.
            try {
                LPEnterRoomNative.LPPartnerConfig partnerConfig = LPJsonUtils.parseJsonObject(sdkContext.getEnterRoomConfig().partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);
                int smallCourseResolution = partnerConfig.smallCourseResolution.width;
                maxResolution = LPConstants.LPResolutionType.getTypeValue(smallCourseResolution);

                LPLogger.d(TAG, "width:" + smallCourseResolution);
            } catch (Exception e) {
                e.printStackTrace();
                LPLogger.e(TAG, "getLPResolutionType onError");
                maxResolution = LPConstants.LPResolutionType._1080.getTypeVaule();
            }
        } else {
            maxResolution = LPConstants.LPResolutionType._720.getTypeVaule();
        }
        LPLogger.d(TAG, "resolutionType:" + maxResolution);
        // Must run after sdkContext is assigned, because every subscription it opens reads streams
        // from sdkContext.
        subscribeObservers();
    }

    @Override
    public void attachAudio() {
        LPLogger.d(TAG, "attach audio");
        // Before the engine has published, the request is only remembered. onPublishResult calls
        // this method again, and the mic is unmuted then.
        if (!rtcEngine.isPublished()) {
            pendingAudioAttach = true;
            return;
        }
        pendingAudioAttach = false;
        micOnSubject.setParameter(true);
        rtcEngine.muteLocalMic(false);
        LPLogger.d(TAG, "mute local mic false");
        // Passing false refreshes the media view model without asking it to call the room server.
        updateMediaVM(false);
    }

    @Override
    public void attachVideo() {
        LPLogger.d(TAG, "attach video");
        if (!rtcEngine.isPublished()) {
            pendingVideoAttach = true;
            return;
        }
        pendingVideoAttach = false;
        // The camera is unmuted only when it is not already attached, so a repeated attach does
        // not toggle the engine again. The facing is read from the engine at that moment.
        if (!isVideoAttached()) {
            rtcEngine.muteLocalCamera(false);
            frontCamera = rtcEngine.isFrontCamera();
            LPLogger.d(TAG, "mute local camera false");
        }
        cameraOnSubject.setParameter(true);
        updateMediaVM(false);
    }

    @Override
    public void closeBeautyFilter() {


    }

    @Override
    public void closeFlashLight() {

    }

    @Override
    public void detachAudio() {
        pendingAudioAttach = false;
        micOnSubject.setParameter(false);
        rtcEngine.muteLocalMic(true);
        LPLogger.d(TAG, "mute local mic true");
        updateMediaVM(false);
    }

    @Override
    public void detachVideo() {
        pendingVideoAttach = false;
        cameraOnSubject.setParameter(false);
        rtcEngine.muteLocalCamera(true);
        LPLogger.d(TAG, "mute local camera true");
        updateMediaVM(false);
    }

    @Override
    public int getCameraCount() {
        // Counts the device cameras through the legacy android.hardware.Camera API, not through
        // the engine.
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean getCameraOrientation() {
        // Returns the cached facing set by attachVideo and switchCamera; the engine is not queried
        // here.
        return frontCamera;
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public PublishSubject<DebugLinkConfig> getDebugPublishSubject() {
        return debugPublishSubject;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return LPConstants.LPLinkType.UDP;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        // Clamps the cap to _1080. Only NewSmallGroup rooms use the clamped value. For example, a
        // parsed cap above the _1080 value becomes _1080, while Multi and other room types always
        // report _720.
        int typeVaule = Math.min(maxResolution, LPConstants.LPResolutionType._1080.getTypeVaule());
        LPConstants.LPRoomType roomType = sdkContext.getRoomInfo().roomType;
        if (roomType == LPConstants.LPRoomType.Multi) {
            return LPConstants.LPResolutionType._720;
        } else if (roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return LPConstants.LPResolutionType.from(typeVaule);
        } else {
            return LPConstants.LPResolutionType._720;
        }
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlModelPublishSubject;
    }

    @Override
    public io.reactivex.Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    /**
     * This and the other stream getters that return Observable.empty or Flowable.empty complete at
     * once without emitting, because this recorder produces no such events.
     */
    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        return Observable.empty();
    }

    @Override
    public io.reactivex.Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return io.reactivex.Flowable.empty();
    }

    @Override
    public io.reactivex.Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return io.reactivex.Flowable.empty();
    }

    @Override
    public io.reactivex.Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality() {
        return networkQualitySubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return localStreamStatsSubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return io.reactivex.Flowable.empty();
    }

    @Override
    public io.reactivex.Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return screenshotSubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return volumeSubject.newObservableOfParameterChanged();
    }

    @Override
    public <T extends View> T getPreview() {
        if (cameraView != null) {
            // Unchecked cast to the type the caller asks for; a wrong type fails with
            // ClassCastException at the caller's assignment.
            return (T) cameraView.getHolderView();
        }
        return null;
    }

    @Override
    public LPMediaResolutionModel getResolution() {

        // Reports 0 x 0 after release nulls the engine, or when the engine has no resolution.
        if (rtcEngine == null) {
            return new LPMediaResolutionModel(0, 0);
        }

        BJYRtcEngine.BJYVideoResolution resolution = rtcEngine.getVideoResolution();
        if (resolution == null) {
            return new LPMediaResolutionModel(0, 0);
        }

        return new LPMediaResolutionModel(resolution.width, resolution.height);
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        return new LPIpAddress();
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int level) {
        return new LivePlayerInfo();
    }

    @Override
    public int getPublishIndex() {
        return 0;
    }

    @Override
    public String getPublishSession() {
        return null;
    }

    @Override
    public int getStreamId() {
        return 0;
    }

    @Override
    public String getStreamName() {
        return "";
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public void invalidVideo() {

    }

    @Override
    public boolean isAudioAttached() {
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isAudioAttached();
    }

    @Override
    public boolean isBeautyFilterOn() {
        return false;
    }

    @Override
    public boolean isPublishing() {
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isPublished();
    }

    @Override
    public boolean isVideoAttached() {
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isVideoAttached();
    }

    @Override
    public void openBeautyFilter() {


    }

    @Override
    public void openFlashLight() {


    }

    @Override
    public void publish() {
        // The request is recorded even when the room is not joined yet, so onJoinRoomResult can
        // publish once the join arrives.
        publishRequested = true;
        if (!rtcEngine.isPublished() && joinedRoom && !publishing) {
            publishing = true;
            rtcEngine.publish(false, false);
            LPLogger.d(TAG, "rtcEngine publishing");
        }
    }

    @Override
    public void release() {
        // Subscriptions are ended first so that no remote-control or preview callback reaches the
        // engine after it is nulled. Methods that use rtcEngine without a null check, such as
        // attachAudio, publish and setPreview, must not be called after release. The observers are
        // subscribed only in the constructor, so a released instance cannot be reused.
        unSubscribeObservers();
        if (handler != null) {
            // Drops any pending retry posted by onOccurError before the handler reference is lost.
            handler.removeCallbacks(publishRetryTask);
            handler = null;
            publishRetryTask = null;
        }
        if (videoCanvas != null) {
            videoCanvas.dispose();
            videoCanvas = null;
        }

        rtcEngine = null;
        sdkContext = null;
        cameraView = null;

    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolution) {
        // Requests above the clamped cap apply the cap and return error -38; requests below LOW
        // apply LOW and return error -37. For example, asking for _1080 in a Multi room, whose cap
        // is _720, applies _720 and returns -38. A request in range is applied and null is
        // returned.
        int typeVaule = Math.min(maxResolution, LPConstants.LPResolutionType._1080.getTypeVaule());
        if (resolution.getTypeVaule() > typeVaule) {
            applyResolution(LPConstants.LPResolutionType.from(typeVaule));

            LPError beyondSupportedResolutionError = LPError.getNewError(
                    -38L,
                    "\u8d85\u51fa\u53ef\u8bbe\u7f6e\u5206\u8fa8\u7387\u8303\u56f4\uff0c\u5df2\u8bbe\u7f6e\u6700\u9ad8\u5206\u8fa8\u7387");

            return beyondSupportedResolutionError;
        }

        if (resolution.getTypeVaule() < LPConstants.LPResolutionType.LOW.getTypeVaule()) {
            applyResolution(LPConstants.LPResolutionType.LOW);

            LPError beyondSupportedResolutionError = LPError.getNewError(
                    -37L,
                    "\u8d85\u51fa\u53ef\u8bbe\u7f6e\u5206\u8fa8\u7387\u8303\u56f4\uff0c\u5df2\u8bbe\u7f6e\u6700\u4f4e\u5206\u8fa8\u7387");

            return beyondSupportedResolutionError;
        }

        applyResolution(resolution);
        return null;
    }

    @Override
    public void setPreview(LPCameraView cameraView) {

        this.cameraView = cameraView;

        // Any previous canvas is disposed before a new one is created. Requires a live engine and
        // a non-null cameraView.
        if (videoCanvas != null) {
            videoCanvas.dispose();
        }
        videoCanvas = rtcEngine.createVideoCanvas();
        // A Fit aspect ratio maps to the engine's Fit render mode; every other ratio maps to Fill.
        videoCanvas.setRenderMode((cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit) ?
                BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
        cameraView.setHolderView(videoCanvas.getCanvas());
        rtcEngine.startPreview(videoCanvas);
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        return false;
    }

    @Override
    public boolean setTcpWithCdn(String host) {
        return false;
    }

    @Override
    public void stopPublishing() {
        // Cleared before the checks, so publish() can publish again even if the engine had never
        // published.
        publishing = false;
        if (rtcEngine == null) {
            return;
        }
        if (!rtcEngine.isPublished()) {
            return;
        }

        // Both state subjects are turned off only if they are currently on. The state change is
        // then reported with a room-server call, and the camera view is dropped, so getPreview
        // returns null afterwards.
        if (micOnSubject.getParameter()) {
            micOnSubject.setParameter(false);
        }
        if (cameraOnSubject.getParameter()) {
            cameraOnSubject.setParameter(false);
        }
        rtcEngine.unpublish();
        rtcEngine.stopPreview();
        updateMediaVM(true);
        this.cameraView = null;
        LPLogger.d(TAG, "stop publishing");
    }

    @Override
    public void switchCamera() {
        if (rtcEngine == null) {
            return;
        }
        // Reads the current facing, switches, then stores the opposite facing, assuming each
        // switch toggles between the two cameras.
        frontCamera = rtcEngine.isFrontCamera();
        rtcEngine.switchCamera();
        frontCamera = !frontCamera;
    }

    @Override
    public void switchUDPLink(String ip, int port) {


    }

    @Override
    public void takeVideoScreenshot(String path) {
        rtcEngine.saveScreenshot(path, 0);
    }

    private void applyResolution(LPConstants.LPResolutionType resolution) {
        videoDefinition = resolution;
        // Maps the enum onto the engine's levels 0 to 3. Any type not listed here falls back to
        // level 0, the same as LOW, while videoDefinition still records the requested type.
        switch (resolution) {
            case LOW:
                rtcEngine.setVideoResolution(0);
                break;
            case HIGH:
                rtcEngine.setVideoResolution(1);
                break;
            case _720:
                rtcEngine.setVideoResolution(2);
                break;
            case _1080:
                rtcEngine.setVideoResolution(3);
                break;
            default:
                rtcEngine.setVideoResolution(0);
                break;
        }
    }

    /**
     * if enterRoom with the preview UI
     */
    private void reapplyPreview(Boolean show) {
        // Runs only for true. It rebuilds the canvas for the existing view through setPreview,
        // which needs a live engine.
        if (show) {
            if (cameraView != null) {
                setPreview(cameraView);
            }
        }
    }

    ////WebRTC event callback

    void onJoinRoomResult(int result) {
        LPLogger.d(TAG, "join WebRTC channel success......");
        // The result code is not checked, so any result marks the room as joined. A publish
        // requested earlier is issued here.
        joinedRoom = true;
        if (!rtcEngine.isPublished() && publishRequested) {
            rtcEngine.publish(false, false);
            LPLogger.d(TAG, "rtcEngine publishing...");
            if (previewRequested && cameraView != null) {
                // Setting true emits through the subscription opened in subscribeObservers, which
                // calls reapplyPreview on the main thread.
                previewSubject.setParameter(true);
            }
        }
    }

    void onPublishResult(int result, String uid) {
        LPLogger.d(TAG, "on publish result......uid=" + uid);
        // Replays attaches deferred before publishing. Each attach checks isPublished again and
        // stays pending if the engine has still not published.
        if (pendingAudioAttach) {
            attachAudio();
        }
        if (pendingVideoAttach) {
            attachVideo();
        }
    }

    void onUnpublishResult(int result, String uid) {
        LPLogger.d(TAG, "unpublish result......uid=" + uid);
    }

    void onStreamInfo(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            LPLogger.d(TAG, "onStreamInfo: " + key + " = " + map.get(key));
        }
    }

    void onOccurError(BJYRtcErrors error) {
        LPLogger.e(TAG, "onOccurError: " + error.toString());
        // Only error codes 20003 and 20004 start a retry. Once three retries have run, later
        // errors are only logged.
        if (error.getErrCode() == 20003 ||
                error.getErrCode() == 20004) {
            if (publishRetryCount >= 3) {
                LPLogger.e(TAG, "publish again three times,camera may be used.....");
                return;
            }
            micOnSubject.setParameter(false);
            cameraOnSubject.setParameter(false);
            // Media state is reported off before this check. After release the method returns
            // here, before it reaches the nulled handler.
            if (rtcEngine == null) {
                return;
            }
            rtcEngine.unpublish();
            // The retry runs on the main looper 2000 ms after the unpublish.
            handler.postDelayed(publishRetryTask, 2000);
        }
    }

    ////Utility function

    private void updateMediaVM(boolean shouldCallRoomServer) {
        // true asks the media view model to also call the room server; false only refreshes local
        // state.
        sdkContext.getMediaVM().notifyMediaStateChanged(shouldCallRoomServer);
    }

    /**
     * apply on remote media control
     */
    private void applyRemoteControl(LPResRoomMediaControlModel mediaControlModel) {
        // The requested state is sent to the room server before local media changes.
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), mediaControlModel.isAudioOn(), mediaControlModel.isVideoOn());

        // Attaches only when the engine state differs from the request. In Multi rooms, off
        // requests leave local audio and video attached.
        if (mediaControlModel.isAudioOn() && !rtcEngine.isAudioAttached()) {
            attachAudio();
        } else if (!mediaControlModel.isAudioOn() && rtcEngine.isAudioAttached()) {
            if (sdkContext.getRoomInfo().roomType != LPConstants.LPRoomType.Multi) {
                detachAudio();
            }
        }

        if (mediaControlModel.isVideoOn() && !isVideoAttached()) {
            attachVideo();
        } else if (!mediaControlModel.isVideoOn() && isVideoAttached()) {
            if (sdkContext.getRoomInfo().roomType != LPConstants.LPRoomType.Multi) {
                detachVideo();
            }
        }

        // Subscribers receive the model after local media has been changed.
        mediaControlModelPublishSubject.onNext(mediaControlModel);
    }

    /**
     * Same as detachVideo and detachAudio, except that the view-model refresh is optional.
     */
    private void muteLocalVideo(final boolean updateVM) {
        pendingVideoAttach = false;
        cameraOnSubject.setParameter(false);
        rtcEngine.muteLocalCamera(true);
        LPLogger.d(TAG, "mute local camera true");
        if (updateVM) {
            updateMediaVM(false);
        }
    }

    private void muteLocalAudio(final boolean updateVM) {
        pendingAudioAttach = false;
        micOnSubject.setParameter(false);
        rtcEngine.muteLocalMic(true);
        LPLogger.d(TAG, "mute local mic true");
        if (updateVM) {
            updateMediaVM(false);
        }
    }

    private void onMediaControlDenied(LPResRoomMediaControlModel mediaControlModel) {
        // Passes denial messages on to mediaControlDenySubject subscribers.
        mediaControlDenySubject.onNext(mediaControlModel);
    }

    /**
     * publishes again after a camera error and re-attaches the video
     */
    class PublishRetryTask implements Runnable {

        @Override
        public void run() {
            // Stops if the recorder has been released. attachVideo runs right after publish; if
            // the engine has not published yet, attachVideo marks video pending and
            // onPublishResult completes it.
            if (rtcEngine == null) {
                return;
            }
            rtcEngine.publish(false, false);
            attachVideo();
            publishRetryCount++;
            LPLogger.d(TAG, "onOccurError: publish failed,try again count=" + publishRetryCount);
        }
    }

    ////republish after re-login and attach the media again

    private void republishAfterReLogin(Integer integer) {
        // The attach state is read before unpublish so that media attached before the relogin is
        // attached again. The emitted integer is not used.
        if (isPublishing()) {
            boolean isVideoAttached = isVideoAttached();
            boolean isAudioAttached = isAudioAttached();
            rtcEngine.unpublish();
            rtcEngine.publish(false, false);
            if (isAudioAttached) {
                attachAudio();
            }
            if (isVideoAttached) {
                attachVideo();
            }
            updateMediaVM(true);
        }
    }

    private void subscribeObservers() {
        // No observeOn here, so the republish runs on the thread that emits the relogin event.
        reLoginDisposable = sdkContext.getReLoginPublishSubject()
                .subscribe(integer -> republishAfterReLogin(integer));

        // Each outgoing subject is created before its stream is subscribed, so handlers never see
        // a null subject.
        mediaControlModelPublishSubject = PublishSubject.create();
        mediaControlDisposable = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyRemoteControl);

        mediaControlDenySubject = PublishSubject.create();
        mediaControlDenyDisposable = sdkContext.getRoomServer().getObservableOfMediaRemoteControlDeny()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaControlDenied);

        debugPublishSubject = PublishSubject.create();
        // Debug configs are handled on the main thread by a RecorderDebugConsumer bound to this
        // recorder.
        debugDisposable = debugPublishSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RecorderDebugConsumer(this));

        //if enterRoom with the preview UI
        previewSubject = new LPKVOSubject<>(false);
        // previewSubject starts false, so only a later true triggers reapplyPreview.
        previewDisposable = previewSubject.newObservableOfParameterChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(visible -> reapplyPreview(visible));
    }

    private void unSubscribeObservers() {
        // Completing the outgoing subjects sends onComplete to external subscribers before the
        // inbound subscriptions are disposed.
        mediaControlModelPublishSubject.onComplete();
        mediaControlDenySubject.onComplete();

        LPRxUtils.dispose(reLoginDisposable);
        LPRxUtils.dispose(mediaControlDisposable);
        LPRxUtils.dispose(mediaControlDenyDisposable);
        debugPublishSubject.onComplete();
        LPRxUtils.dispose(debugDisposable);
        LPRxUtils.dispose(previewDisposable);
    }

    /**
     * These give package code the subjects behind the volume, network quality, stream stats and
     * screenshot streams; no method in this class sets their values.
     */
    LPKVOSubject<LPConstants.VolumeLevel> getVolumeSubject() {
        return volumeSubject;
    }

    LPKVOSubject<LPConstants.MediaNetworkQuality> getNetworkQualitySubject() {
        return networkQualitySubject;
    }

    LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> getLocalStreamStatsSubject() {
        return localStreamStatsSubject;
    }

    LPKVOSubject<LPVideoScreenshot> getScreenshotSubject() {
        return screenshotSubject;
    }
}
