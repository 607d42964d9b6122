/*
 * Publishes the local camera and microphone of a live room through a LivePlayer. The recorder
 * first asks the room server for a publish session, then opens an RTMP stream (TCP link) or an RTP
 * stream (UDP link) to the address in the server's reply, and then attaches audio and video
 * tracks. Shared fields carry state between these steps: publishRequested holds back duplicate
 * requests until onMediaPublishRes stores the session, ip and port and calls publish again, and
 * attach calls made before a session exists are recorded as pending and replayed then. Remote
 * control, publish replies, re-login and debug-link events arrive through Rx subscriptions made in
 * the constructor and disposed in release. Mic, camera, link type, definition and beauty state are
 * kept in KVO subjects that callers observe.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.ixtavan.baijiashilian.liveplayer.LivePlayerInfo;
import com.ixtavan.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.ixtavan.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.viewmodels.debug.DebugLinkConfig;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.util.StreamUrlUtils;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Serves both as the recorder and as a debug-link target, and debug link configurations are pushed
 * in through debugPublishSubject.
 */
public class LPRecorderImpl implements IDebugLink, LPRecorder {
    // 日志TAG
    final String TAG = LPRecorder.class.getName();
    /**
     * The GL view built in setPreview and handed to the player as its local preview; attachVideo
     * throws when it is null, so setPreview must run before video is attached.
     */
    private View preview;
    /**
     * The caller's view; its aspect ratio picks the local display mode each time video is
     * attached.
     */
    private LPCameraView cameraView;
    LPMediaServerInfoModel mediaServerInfo;
    /**
     * Set when attachAudio or attachVideo is called while there is no publish session yet;
     * onMediaPublishRes replays and clears them, and the detach methods clear them.
     */
    private boolean pendingAudioAttach;
    private boolean pendingVideoAttach;
    private LPSDKContext sdkContext;
    /**
     * Created in subscribeObservers and completed in unSubscribeObservers, so getters return null
     * before construction finishes and a completed subject after release.
     */
    PublishSubject<LPResRoomMediaControlModel> linkControlSubject;
    private Disposable reLoginDisposable;
    private Disposable remoteControlDisposable;
    private Disposable remoteControlDenyDisposable;
    private Disposable mediaPublishResDisposable;
    private Disposable debugPublishDisposable;
    private Disposable publishDisposable;
    private PublishSubject<DebugLinkConfig> debugPublishSubject;
    PublishSubject<LPResRoomMediaControlModel> mediaControlSubject;
    /**
     * When non-null, its link type and address take precedence in getLinkType, getUpLinkServer and
     * publish, and setLinkType refuses every change.
     */
    DebugLinkConfig debugInfo;
    /**
     * True from requestPublish until the server's publish reply; while it is set, publishOnTCP and
     * publishOnUDP return at once, so only one request is outstanding at a time.
     */
    private boolean publishRequested = false;
    /**
     * Folded into the stream name modulo 999 and bumped on a link switch when the partner's
     * indexChange is 0, so a re-published stream gets a fresh name.
     */
    private int publishIndex;
    /**
     * -1 means no stream has been opened; otherwise it is the id returned by livePlayer.publishAV.
     */
    private int streamId = -1;
    private String streamName = "";
    private boolean linkSwitchable;
    /**
     * True when the mic was turned off while video was attached: the player keeps the audio track
     * but mutes it, and isAudioAttached then reports false.
     */
    boolean audioMuted;
    LivePlayer livePlayer;

    private LPKVOSubject<LPConstants.LPLinkType> linkTypeSubject;
    public LPKVOSubject<Boolean> micOnSubject;
    public LPKVOSubject<Boolean> cameraOnSubject;
    public LPKVOSubject<Boolean> debugStateSubject;
    public LPKVOSubject<Boolean> beautyFilterSubject;
    private LPKVOSubject<LPConstants.LPResolutionType> definitionSubject;
    private LPKVOSubject<Double> packetLossRateSubject = new LPKVOSubject<>();
    public LPKVOSubject<byte[]> audioDataSubject;
    /**
     * Set by setTcpWithCdn, cleared when switching to UDP, and only sent with the publish request
     * when non-empty.
     */
    private String preferredCdn;

    private boolean cameraFront = true;

    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel standardDefinition;
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel highDefinition;
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel currentDefinition;
    /**
     * Null or empty means no session; it is filled by onMediaPublishRes and cleared whenever the
     * stream is unpublished, which forces the next publish through a new request.
     */
    public String publishSession;
    /**
     * True while a link switch made during publishing waits for its new publish reply; it
     * suppresses syncMediaState and delays the link type notification until onMediaPublishRes.
     */
    private boolean linkTypeChanging = false;

    LPRecorderImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        this.livePlayer = livePlayer;
        mediaServerInfo = serverInfo;
        publishIndex = 0;
        linkTypeSubject = new LPKVOSubject<>(mediaServerInfo.upLinkType);

        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        debugStateSubject = new LPKVOSubject<>(true);
        beautyFilterSubject = new LPKVOSubject<>(false);
        definitionSubject = new LPKVOSubject<>(LPConstants.LPResolutionType.LOW);
        audioDataSubject = new LPKVOSubject<>();

        linkTypeSubject.setParameter(mediaServerInfo.upLinkType);
        // Both presets are 320x240 at 15 fps; they differ only in the definition tag and the fifth
        // argument (196 against 400). Publishing starts on the standard one.
        standardDefinition = new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.Std, 320, 240, 15, 196, sdkContext.getRoomInfo().audioCodec);
        highDefinition = new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.High, 320, 240, 15, 400, sdkContext.getRoomInfo().audioCodec);
        currentDefinition = standardDefinition;

        updateLinkSwitchable();
        // Subscribing last means that every subject and definition the handlers touch already
        // exists when the first event arrives.
        subscribeObservers();
    }

    /**
     * With link type consistency off anyone may switch; with it on only a teacher whose login
     * model has teacherSwitchable == 1 may. For example, consistency 1 with a student gives false,
     * and consistency 0 with a student gives true.
     */
    private void updateLinkSwitchable() {
        LPConstants.LPUserType userType = sdkContext.getCurrentUser().getType();
        boolean liveLinkTypeConsistency = sdkContext.getPartnerConfig().liveLinkTypeConsistency != 0;
        if (liveLinkTypeConsistency) {
            if (userType == LPConstants.LPUserType.Teacher) {
                linkSwitchable = sdkContext.getRoomLoginModel().teacherSwitchable == 1;

            } else {
                linkSwitchable = false;
            }
        } else {
            linkSwitchable = true;
        }
    }

    /**
     * The request carries only the current definition, the room id, the user, the effective link
     * type (debug override included), the current session and the partner's proxy settings. The
     * flag is set after sending, so publishOnTCP and publishOnUDP wait for the reply instead of
     * opening a stream.
     */
    private void requestPublish() {
        LPMediaPublishReqModel lpMediaPublishReqModel = new LPMediaPublishReqModel();
        lpMediaPublishReqModel.definitions = new ArrayList<>();
        lpMediaPublishReqModel.definitions.add(currentDefinition);
        lpMediaPublishReqModel.classId = String.valueOf(sdkContext.getRoomInfo().roomId);
        lpMediaPublishReqModel.userId = sdkContext.getCurrentUser().userId;
        lpMediaPublishReqModel.linkType = getLinkType();
        lpMediaPublishReqModel.session = publishSession;
        lpMediaPublishReqModel.specialCustomer = sdkContext.getPartnerConfig().specialCustomer;
        lpMediaPublishReqModel.udpForeignProxy = sdkContext.getPartnerConfig().liveUDPForeignProxy;
        lpMediaPublishReqModel.tcpForeignProxy = sdkContext.getPartnerConfig().liveTCPForeignProxy;
        lpMediaPublishReqModel.msConfig = sdkContext.getPartnerConfig().msConfig;
        lpMediaPublishReqModel.userNumber = sdkContext.getCurrentUser().number;
        if (!TextUtils.isEmpty(preferredCdn)) {
            lpMediaPublishReqModel.preferredCDN = preferredCdn;
        }

        sdkContext.getRoomServer().requestMediaPublishReq(lpMediaPublishReqModel);
        publishRequested = true;
    }

    /**
     * Detaches whichever tracks are attached and resets their subjects, clears the mute flag,
     * sends the unpublish request with the current session, and closes the player stream. It
     * returns true when any track was attached, which stopPublishing uses to decide whether to
     * report a media change.
     */
    final boolean stopPublishingInternal() {
        boolean audioPublishing = livePlayer.isAudioAttached();
        boolean videoPublishing = livePlayer.isVideoAttached();
        if (audioPublishing) {
            livePlayer.detachAudio();
            micOnSubject.setParameter(false);
        }
        if (videoPublishing) {
            livePlayer.detachVideo();
            cameraOnSubject.setParameter(false);
        }
        audioMuted = false;
        sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId),
                sdkContext.getCurrentUser().userId, publishSession);

        // Cleared only after the unpublish request, because that request needs the session.
        publishSession = null;
        livePlayer.publishAVClose();
        LPLogger.d(TAG, "stopPublishingInternal : publishAVClose");
        return videoPublishing || audioPublishing;
    }

    /**
     * Reports track changes to the media view model except during a link switch, when the detach
     * and reattach steps are internal and must not reach other users.
     */
    final void syncMediaState(boolean videoChanged) {
        if (!linkTypeChanging)
            sdkContext.getMediaVM().updateMediaPublish(videoChanged);
    }

    private void subscribeObservers() {
        reLoginDisposable = sdkContext.getReLoginPublishSubject().subscribe(new RecorderRestartConsumer(this));

        // Created before the remote-control subscription because onMediaRemoteControl emits into
        // it.
        mediaControlSubject = PublishSubject.create();
        remoteControlDisposable = sdkContext.getRoomServer()
                .getObservableOfMediaRemoteControl()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRemoteControl);

        linkControlSubject = PublishSubject.create();
        remoteControlDenyDisposable = sdkContext.getRoomServer()
                .getObservableOfMediaRemoteControlDeny()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MediaControlConsumer(this));

        mediaPublishResDisposable = sdkContext.getRoomServer()
                .getObservableOfMediaPublishRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaPublishRes);

        debugPublishSubject = PublishSubject.create();
        debugPublishDisposable = debugPublishSubject
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DebugSwitchObserver(this));
    }

    private void unSubscribeObservers() {
        // Completing the subjects first ends their downstream subscribers before the upstream
        // subscriptions are disposed.
        mediaControlSubject.onComplete();
        linkControlSubject.onComplete();
        debugPublishSubject.onComplete();

        LPRxUtils.dispose(reLoginDisposable);
        LPRxUtils.dispose(remoteControlDisposable);
        LPRxUtils.dispose(remoteControlDenyDisposable);
        LPRxUtils.dispose(mediaPublishResDisposable);
        LPRxUtils.dispose(debugPublishDisposable);
        LPRxUtils.dispose(publishDisposable);
    }

    public PublishSubject<LPResRoomMediaControlModel> getLinkControlSubject() {
        return linkControlSubject;
    }


    @Override
    public void attachAudio() {
        // Guards run in order: audition users never publish; a forbidden mic raises error -32; a
        // missing player or live unmuted audio is a no-op; and a missing session defers the call.
        if (sdkContext.isAudition()) return;

        // A teacher or assistant escapes only the per-user forbid; forbid-all audio blocks
        // everyone.
        if ((!sdkContext.isTeacherOrAssistant() && sdkContext.getGlobalVM().isForbidMe())
                || sdkContext.getGlobalVM().getForbidAllAudioStatus()) {
            sdkContext.getRoomErrorListener().onError(new LPError(-32L, "老师禁止打开麦克风"));
            return;
        }

        if (null == livePlayer) {
            return;
        }

        if (livePlayer.isAudioAttached() && !audioMuted) {
            return;
        }

        // Deferred until onMediaPublishRes, which calls this method again once the session exists.
        if (TextUtils.isEmpty(publishSession)) {
            pendingAudioAttach = true;
            return;
        }

        // While video is attached, detachAudio mutes rather than detaches, so turning the mic back
        // on unmutes. This branch reports with false, while attaching a new track reports with
        // true.
        if (isVideoAttached() && audioMuted) {
            livePlayer.unmuteAudio();
            audioMuted = false;
            syncMediaState(false);
        } else if (!livePlayer.isAudioAttached()) {
            livePlayer.attachAudio();
            audioMuted = false;
            syncMediaState(true);
        } else if (!audioMuted) {
            return;
        }

        micOnSubject.setParameter(true);
    }

    @Override
    public void attachVideo() {

        if (sdkContext.isAudition()) return;
        // Checked before anything else, so calling this before setPreview throws even for an
        // audition user's missing player.
        if (preview == null) {
            throw new NullPointerException("cameraGLSurfaceView is null");
        }

        if (null == livePlayer) {
            return;
        }

        if (livePlayer.isVideoAttached()) {
            return;
        }

        // Same deferral as audio: onMediaPublishRes replays it after the session arrives.
        if (TextUtils.isEmpty(publishSession)) {
            pendingVideoAttach = true;
            return;
        }

        livePlayer.attachVideo();
        // A Fit aspect ratio maps to display mode 0, and any other ratio maps to 1.
        livePlayer.setLocalDisplayMode(cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? 0 : 1);
        cameraOnSubject.setParameter(true);
        syncMediaState(true);
    }

    @Override
    public void closeBeautyFilter() {
        livePlayer.setBeautyLevel(0);
        beautyFilterSubject.setParameter(false);
    }

    @Override
    public void closeFlashLight() {
        livePlayer.setFlashLightStatus(false);
    }

    @Override
    public void detachAudio() {
        if (sdkContext.isAudition()) return;

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isAudioAttached()) {
            return;
        }

        // With video attached, audio is only muted and the state is recorded in audioMuted, which
        // attachAudio and detachVideo read. Without video, audio is truly detached and any
        // deferred attach is cancelled.
        if (isVideoAttached()) {
            livePlayer.muteAudio();
            audioMuted = true;
            syncMediaState(false);
        } else {
            livePlayer.detachAudio();
            pendingAudioAttach = false;
            syncMediaState(true);
        }

        micOnSubject.setParameter(false);
    }

    @Override
    public void detachVideo() {
        if (sdkContext.isAudition()) return;

        if (null == livePlayer) {
            return;
        }

        if (!livePlayer.isVideoAttached()) {
            return;
        }
        livePlayer.detachVideo();
        pendingVideoAttach = false;

        // Muted audio is dropped together with the video, so the mic-off state becomes a real
        // detach, the same as detachAudio produces when no video is attached.
        if (livePlayer.isAudioAttached() && audioMuted) {
            livePlayer.detachAudio();
            audioMuted = false;
            pendingAudioAttach = false;
        }
        cameraOnSubject.setParameter(false);
        syncMediaState(true);
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean getCameraOrientation() {
        return cameraFront;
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
        // A debug configuration overrides the stored link type without changing it.
        if (debugInfo != null) {
            return debugInfo.linkType;
        } else {
            return linkTypeSubject.getParameter();
        }
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return LPConstants.LPResolutionType.HIGH;
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlSubject;
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        return audioDataSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return beautyFilterSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    /**
     * These streams complete at once without emitting, so subscribers receive nothing.
     */
    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality() {
        return Flowable.empty();
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return Flowable.empty();
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return definitionSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return Flowable.empty();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return sdkContext.getMediaVM().getObservableOfVolume();
    }

    @Override
    public View getPreview() {
        return preview;
    }

    @Override
    public int getPublishIndex() {
        return publishIndex;
    }

    @Override
    public String getPublishSession() {
        return publishSession;
    }

    /**
     * The same model is reused and its fields are refreshed from the player on every getResolution
     * call, so a caller holding an earlier result sees it change.
     */
    private LPMediaResolutionModel resolution;

    @Override
    public LPMediaResolutionModel getResolution() {
        if (resolution == null) {
            resolution = new LPMediaResolutionModel(livePlayer.getVideoWidth(), livePlayer.getVideoHeight());
        } else {
            resolution.height = livePlayer.getVideoHeight();
            resolution.width = livePlayer.getVideoWidth();
        }
        return resolution;
    }

    @Override
    public int getStreamId() {
        return streamId;
    }

    @Override
    public String getStreamName() {
        return streamName;
    }

    /**
     * Upload server address from the last publish reply or from switchUDPLink; publish reuses it
     * when re-opening the stream.
     */
    String ip;
    int port;

    @Override
    public LPIpAddress getUpLinkServer() {
        if (debugInfo != null) {
            return new LPIpAddress(debugInfo.ipAddress, debugInfo.port);
        }
        return new LPIpAddress(ip, port);
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int streamId) {
        // -1 is the no-stream value held in streamId before any publish.
        if (streamId == -1) {
            return null;
        }
        return livePlayer.getStreamInfo(streamId);
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return definitionSubject.getParameter();
    }

    @Override
    public void invalidVideo() {
        // 视频已挂载时重新挂载一次视频
        if (null == livePlayer) {
            return;
        }

        if (!livePlayer.isVideoAttached()) {
            return;
        }

        // Re-binds capture to the player without touching the camera subject or reporting a media
        // change.
        livePlayer.detachVideo();
        livePlayer.attachVideo();
    }

    @Override
    public boolean isAudioAttached() {
        if ((null == livePlayer)) {
            return false;
        }

        // A muted track counts as off, matching what micOnSubject shows.
        return !audioMuted && livePlayer.isAudioAttached();
    }

    @Override
    public boolean isBeautyFilterOn() {
        return beautyFilterSubject.getParameter();
    }

    @Override
    public boolean isPublishing() {
        if (null == livePlayer) {
            return false;
        }

        return livePlayer.isPublishing();
    }

    @Override
    public boolean isVideoAttached() {
        if ((null == livePlayer)) {
            return false;
        }

        return livePlayer.isVideoAttached();
    }

    @Override
    public void openBeautyFilter() {
        livePlayer.setBeautyLevel(1);
        beautyFilterSubject.setParameter(true);
    }

    @Override
    public void openFlashLight() {
        livePlayer.setFlashLightStatus(true);
    }

    @Override
    public void publish() {
        if (sdkContext.isAudition()) return;

        // A debug configuration supplies address and link type and leaves linkTypeSubject
        // untouched. Otherwise the stored reply address is used, and the link type is written
        // back, which notifies observers.
        if (debugInfo != null) {
            String publishServerId = String.valueOf(mediaServerInfo.roomId);
            String publishAddr = debugInfo.ipAddress;
            int publishPort = debugInfo.port;
            if (debugInfo.linkType == LPConstants.LPLinkType.TCP) {
                publishOnTCP(publishServerId, publishAddr, publishPort);
            } else {
                publishOnUDP(publishServerId, publishAddr, publishPort);
            }
        } else {
            // Any type other than TCP is published over UDP and stored as UDP.
            if (linkTypeSubject.getParameter() == LPConstants.LPLinkType.TCP) {
                publishOnTCP(String.valueOf(mediaServerInfo.roomId), ip, port);
                linkTypeSubject.setParameter(LPConstants.LPLinkType.TCP);
            } else {
                publishOnUDP(String.valueOf(mediaServerInfo.roomId), ip, port);
                linkTypeSubject.setParameter(LPConstants.LPLinkType.UDP);
            }
        }
    }

    @Override
    public void release() {
        // Subscriptions are dropped first, so no publish reply or remote control event can restart
        // the stream while it is being stopped.
        unSubscribeObservers();
        if (livePlayer.isPublishing()) {
            stopPublishing();
        }
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType lpDefinition) {
        LPError error = null;
        // Values are clamped by type value: above HIGH becomes HIGH with error -38, below LOW
        // becomes LOW with error -37. The clamped definition is still applied, and a null return
        // means the value was used as given.
        if (lpDefinition.getTypeVaule() > LPConstants.LPResolutionType.HIGH.getTypeVaule()) {
            lpDefinition = LPConstants.LPResolutionType.HIGH;
            error = LPError.getNewError(-38L, "超出可设置分辨率范围，已设置最高分辨率");
        } else if (lpDefinition.getTypeVaule() < LPConstants.LPResolutionType.LOW.getTypeVaule()) {
            lpDefinition = LPConstants.LPResolutionType.LOW;
            error = LPError.getNewError(-37L, "超出可设置分辨率范围，已设置最低分辨率");
        }
        applyVideoDefinition(lpDefinition);
        return error;
    }

    @Override
    public void takeVideoScreenshot(String filpath) {

    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        // Refused while switching is not permitted or while a debug link is active;
        // onLinkTypeChange lifts the first gate temporarily.
        if (!linkSwitchable || debugInfo != null) {
            LPLogger.d(TAG, "setLinkType : " + linkSwitchable + " ; " + (debugInfo != null));
            return false;
        }
        if (linkType == LPConstants.LPLinkType.UDP) {
            preferredCdn = null;
        }

        // Update value of linkTypeSubject without notifying while publishing, otherwise at once
        if (isPublishing()) {
            linkTypeSubject.setParameterWithoutNotify(linkType);
        } else {
            linkTypeSubject.setParameter(linkType);
        }
        // Read after the store; when idle this stays false, so media state reporting keeps
        // working.
        linkTypeChanging = isPublishing();

        // Tears down the stream much like stopPublishingInternal but leaves the mic and camera
        // subjects as they are. publishOnTCP and publishOnUDP then find no session and send a new
        // request, and the reattach calls below are deferred as pending until the reply opens the
        // new stream. For example, with both tracks live, switching to TCP detaches both, requests
        // a session, marks both as pending, and restores both in onMediaPublishRes.
        if (isPublishing()) {
            boolean audioPublishing = livePlayer.isAudioAttached();
            boolean videoPublishing = livePlayer.isVideoAttached();
            if (audioPublishing) {
                livePlayer.detachAudio();
            }
            if (videoPublishing) {
                livePlayer.detachVideo();
            }
            sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId),
                    sdkContext.getCurrentUser().userId, publishSession);
            publishSession = null;
            livePlayer.publishAVClose();
            // With indexChange 0 the stream name changes across the switch, for example index 5
            // becomes 6.
            if (sdkContext.getPartnerConfig().avConfig.indexChange == 0) {
                publishIndex++;
            }

            if (linkType == LPConstants.LPLinkType.TCP) {
                publishOnTCP(String.valueOf(mediaServerInfo.roomId), ip, port);
            } else {
                publishOnUDP(String.valueOf(mediaServerInfo.roomId), ip, port);
            }
            // The flag checked here is still the mute state from before the switch. Muted audio
            // was detached above and stays detached, which ends the muted state.
            if (audioPublishing) {
                if (audioMuted) {
                    audioMuted = false;
                } else {
                    // With the session cleared above, this records a pending attach rather than
                    // attaching at once.
                    attachAudio();
                }
            }
            if (videoPublishing) {
                attachVideo();
            }
        }
        return true;
    }

    @Override
    public void setPreview(LPCameraView cameraSurfaceView) {
        // A SurfaceView preview is put in the media overlay layer so it draws above other video
        // surfaces in the window. The new GL view is placed inside the caller's view through
        // setHolderView.
        if (cameraSurfaceView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW) {
            CameraGLSurfaceView cameraGLSurfaceView = new CameraGLSurfaceView(cameraSurfaceView.getContext());
            cameraGLSurfaceView.setZOrderMediaOverlay(true);
            preview = cameraGLSurfaceView;
            livePlayer.setLocalPreview(cameraGLSurfaceView);
        } else {
            CameraGLTextureView cameraGLTextureView = new CameraGLTextureView(cameraSurfaceView.getContext());
            preview = cameraGLTextureView;
            livePlayer.setLocalPreview(cameraGLTextureView);
        }
        cameraSurfaceView.setHolderView(preview);
        cameraView = cameraSurfaceView;
    }

    @Override
    public boolean setTcpWithCdn(String cdn) {
        // Asking again for the current CDN changes nothing and returns false. Otherwise the CDN is
        // stored first so that the re-publish triggered by setLinkType sends it in the new
        // request; it stays stored even when setLinkType refuses.
        if (cdn.equals(preferredCdn)) {
            return false;
        }
        preferredCdn = cdn;
        return setLinkType(LPConstants.LPLinkType.TCP);
    }

    @Override
    public void stopPublishing() {
        if (isPublishing()) {
            LPLogger.d(TAG, "stopPublishing");
            // Media state is reported only when a track was actually attached.
            boolean videoChanged = stopPublishingInternal();
            if (videoChanged) {
                syncMediaState(true);
            }
        }
        LPRxUtils.dispose(publishDisposable);

    }

    @Override
    public void switchCamera() {
        if (sdkContext.isAudition()) return;
        livePlayer.switchCamera();
        // Tracked locally, starting from the front camera; getCameraOrientation reports this flag.
        cameraFront = !cameraFront;
    }

    /**
     * Opens an RTP stream straight to the given address without a session request, and records
     * that address for later re-publishing. Unlike publishOnUDP, the stream name is kept in a
     * local and not stored in the streamName field.
     */
    @Override
    public void switchUDPLink(String ip, int port) {
        // Keeps the index below 999, for example 1000 becomes 1.
        int publishIndex = this.publishIndex % 999;
        String streamName = StreamUrlUtils.buildStreamName(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().getUserId(), publishIndex);
        String publishUrl = StreamUrlUtils.buildRtpUrl(ip, port);
        this.ip = ip;
        this.port = port;
        // The user id is parsed as an int, so a non-numeric id throws NumberFormatException.
        streamId = livePlayer.publishAV(publishUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), streamName);
        invalidVideo();
    }

    /**
     * The first call, made with no session, only sends the request. The reply sets the session and
     * calls publish again, which then reaches the RTP part below.
     */
    final void publishOnUDP(String serverId, String ip, int port) {
        if (publishRequested) {
            // 推流请求已发出，等待服务端响应
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestPublish();
            return;
        }

        int publishIndex = this.publishIndex % 999;

        streamName = StreamUrlUtils.buildStreamName(serverId, sdkContext.getCurrentUser().getUserId(), publishIndex);
        String publishUrl = StreamUrlUtils.buildRtpUrl(ip, port);
        // UDP passes the stream name and the numeric user id to the player separately, while TCP
        // embeds the stream name in the RTMP URL.
        streamId = livePlayer.publishAV(publishUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), streamName);
        LPLogger.d(TAG, "publishOnUDP : " + "roomId " + serverId
                + " : ip " + ip
                + " : port " + port
                + " : streamId " + streamId
        );
    }

    private void onMediaRemoteControl(LPResRoomMediaControlModel model) {

        // Under forbid-all, forbidMe follows the command: true when audio is turned off and false
        // when it is turned on.
        if (sdkContext.getGlobalVM().isForbidAll()) {
            sdkContext.getGlobalVM().setForbidMe(!model.isAudioOn() && sdkContext.getGlobalVM().isForbidAll());
        }
        // Echoes the commanded audio and video state back to the room server before acting on it.
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), model.isAudioOn(), model.isVideoOn());

        // An agreed request starts publishing if needed and turns the mic on when asked. Video is
        // not attached here. Any other request stops publishing.
        if (model.isApplyAgreed()) {
            if (!isPublishing()) {
                publish();
            }
            if (model.audio_on && !isAudioAttached()) {
                attachAudio();
            }
        } else {
            stopPublishing();
        }

        // Forwarded only after the local state has been changed, so subscribers see the recorder
        // already updated.
        mediaControlSubject.onNext(model);
    }

    final void publishOnTCP(String serverId, String ip, int port) {
        if (publishRequested) {
            // 推流请求已发出，等待服务端响应
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestPublish();
            return;
        }

        int publishIndex = this.publishIndex % 999;
        streamName = StreamUrlUtils.buildStreamName(serverId, sdkContext.getCurrentUser().getUserId(), publishIndex);
        LPIpAddress ipAddressModel = new LPIpAddress(ip, port);
        String publishUrl = StreamUrlUtils.buildRtmpUrl(ipAddressModel.getAll(), streamName);

        // For RTMP the player receives 0 and an empty name, because the stream name is already in
        // the URL.
        streamId = livePlayer.publishAV(publishUrl, 0, "");
        LPLogger.d(TAG, "publishOnTCP : "
                + "roomId " + serverId
                + " : ip " + ip
                + " : port " + port
                + " : streamId " + streamId);
    }

    private void onMediaPublishRes(LPResRoomMediaPublishResModel model) {
        // Cleared first so that the publish call below passes the publishRequested guard and opens
        // the stream with the new session and address.
        publishRequested = false;
        LPLogger.d("******LPRecorderImpl", "getObservableOfMediaPublishRes : " + model.session);
        publishSession = model.session;
        ip = model.ip;
        port = model.port;
        publish();
        // Replayed after publish, when a session exists, so the attach calls now take effect.
        // During a link switch linkTypeChanging is still true here, so their syncMediaState calls
        // report nothing.
        if (pendingAudioAttach) {
            attachAudio();
            pendingAudioAttach = false;
        }
        if (pendingVideoAttach) {
            attachVideo();
            pendingVideoAttach = false;
        }

        // Ends a switch started in setLinkType by writing the silently stored link type through
        // the notifying setter.
        if (linkTypeChanging) {
            linkTypeChanging = false;
            linkTypeSubject.setParameter(linkTypeSubject.getParameter());
        }
    }

    /**
     * A server-ordered switch lifts the switch gate just long enough for setLinkType (a debug link
     * still blocks it). Afterwards, with consistency on, permission is recomputed from the model's
     * teacherSwitchable; with it off, it stays true.
     */
    public void onLinkTypeChange(LPResRoomLinkTypeChangeModel model) {
        if (sdkContext == null) return;

        linkSwitchable = true;
        setLinkType(model.linkType);
        if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 0) {
            linkSwitchable = sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Teacher && model.teacherSwitchable == 1;
        }
    }

    /**
     * LOW sets capture level 1 with the standard preset, HIGH sets level 2 with the high preset,
     * and any other value is treated like LOW. The preset only affects the next publish request,
     * while an attached camera is re-attached so the new capture level applies now.
     */
    private void applyVideoDefinition(LPConstants.LPResolutionType lpDefinition) {
        switch (lpDefinition) {
            case LOW:
                livePlayer.setCaptureVideoDefinition(1);
                currentDefinition = standardDefinition;
                break;
            case HIGH:
                livePlayer.setCaptureVideoDefinition(2);
                currentDefinition = highDefinition;

                break;
            default:
                livePlayer.setCaptureVideoDefinition(1);
                currentDefinition = standardDefinition;
                break;
        }
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            livePlayer.attachVideo();
        }

        // The subject stores the requested value, even when the default branch ran.
        definitionSubject.setParameter(lpDefinition);
    }

    /**
     * Passes the lag to the listener under the current user's id; a null listener is ignored.
     */
    void notifyPlayLag(int streamId, int lag, LPAVListener AVListener) {
        if (AVListener != null) {
            AVListener.onPlayLag(sdkContext.getCurrentUser().userId, lag);
        }
    }
}
