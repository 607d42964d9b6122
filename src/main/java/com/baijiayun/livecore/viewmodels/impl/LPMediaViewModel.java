/*
 * Relays the room server's media announcements to subjects for the UI and player, sends the local
 * recorder's state back to the room server, and sends timed playback reports. start() creates the
 * five subjects and subscribes to room-server, recorder, global-VM and timer streams, most of
 * which move to the Android main thread. stop() disposes those subscriptions and completes the
 * subjects, so the getters return live subjects only between the two calls. Media for the current
 * user goes only to selfMediaSubject. Other users' media has its mediaId rewritten and reaches
 * mediaSubject only when WebRTC is off. The keepAlive flag, the block and fail sets, and the
 * counters are state shared between the subscriptions, MediaAVListener and the report methods.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.network.RoomServerImpl;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.exception.NotInitializedException;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Subclass of LPBaseViewModel whose constructor starts every subscription, so an instance is live
 * as soon as it is built.
 */
public class LPMediaViewModel extends LPBaseViewModel {
    /**
     * Read from the SDK context in start() and set to null in stop(); the methods below that use
     * it assume start has run and stop has not.
     */
    LPAVManager avManager;

    /**
     * Receives remote media from both the plain and ext streams, but only while the AV manager is
     * not using WebRTC.
     */
    private PublishSubject<LPMediaModel> mediaSubject;
    /**
     * Receives media items whose user id equals the current user's, taken from the plain media
     * stream before they are filtered out.
     */
    private PublishSubject<LPMediaModel> selfMediaSubject;
    /**
     * Receives every remote media item with its mediaId rewritten, in WebRTC mode too, plus remote
     * republish items.
     */
    private PublishSubject<LPMediaModel> mediaUpdateSubject;
    /**
     * Receives every ext media item with its mediaId rewritten, plus ext republish items when not
     * using WebRTC.
     */
    private PublishSubject<LPMediaModel> mediaExtSubject;
    /**
     * Receives remote republish items and ext republish items, both only when not using WebRTC.
     */
    private PublishSubject<LPMediaModel> mediaRepublishSubject;
    private Disposable linkTypeSubscription;
    private Disposable mediaSubscription;
    private Disposable heartbeatSubscription;
    private Disposable mediaRepublishSubscription;
    private Disposable linkTypeChangeSubscription;
    private Disposable activeUserAddSubscription;
    private Disposable activeUserRemoveSubscription;
    private Disposable mediaExtSubscription;
    private Disposable mediaRepublishExtSubscription;
    private Disposable quickMuteSubscription;
    private Disposable uploadBlockSubscription;

    //0：无卡顿；
    //1:出现卡顿；
    int pendingBlockType = 0;
    /**
     * Cumulative and never reset here; it is raised by at most one per 60-second report and sent
     * with every report and upload failure.
     */
    private int blockCount = 0;
    private int failCount = 0;

    /**
     * Sets, so repeated ids count once; they are joined with commas and cleared after each upload
     * report that passes its guards.
     */
    Set<String> blockUserIds = new HashSet<>();
    Set<String> blockMediaIds = new HashSet<>();
    Set<String> failUserIds = new HashSet<>();
    Set<String> failMediaIds = new HashSet<>();


    /**
     * True after the room server lists the current user as active and false after it removes them;
     * it is copied into each locally built media model.
     */
    private boolean keepAlive;
    /**
     * Starts at NONE; exposed through getVolumeLevelObservable and getObservableOfVolume.
     */
    LPKVOSubject<LPConstants.VolumeLevel> volumeLevelSubject = new LPKVOSubject<>(LPConstants.VolumeLevel.NONE);
    /**
     * Play-lag facts collected by MediaAVListener between reports.
     */
    java.util.List<String> lagUserRoles = new java.util.ArrayList<>();
    java.util.List<String> lagIpAddresses = new java.util.ArrayList<>();
    java.util.List<String> lagMediaStates = new java.util.ArrayList<>();
    java.util.List<String> lagLinkTypes = new java.util.ArrayList<>();
    int lagUserRole;

    /**
     * start() runs here, so the SDK context must already provide the AV manager, room server and
     * global view model.
     */
    public LPMediaViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        start();
    }

    public Flowable<LPConstants.VolumeLevel> getVolumeLevelObservable() {
        return volumeLevelSubject.newObservableOfParameterChanged();
    }

    public PublishSubject<LPMediaModel> getMediaSubject() {
        return mediaSubject;
    }

    public PublishSubject<LPMediaModel> getMediaUpdateSubject() {
        return mediaUpdateSubject;
    }

    public PublishSubject<LPMediaModel> getMediaRepublishSubject() {
        return mediaRepublishSubject;
    }

    public PublishSubject<LPMediaModel> getMediaExtSubject() {
        return mediaExtSubject;
    }

    public Observable<LPMediaModel> getObservableOfMediaModel() {
        return mediaSubject;
    }

    public Observable<LPMediaModel> getObservableOfMediaStatus() {
        return mediaSubject;
    }

    public Observable<LPMediaModel> getObservableOfMixedStreaming() {
        // Emits only mixed-stream items of mediaSubject, so under WebRTC it carries nothing from
        // the room server.
        return mediaSubject.filter(m -> m.isMixedStream);
    }

    /**
     * The others' media as the room server sends it, under WebRTC too (the player's input; what the
     * player makes of it goes out through getPublishSubjectOfMediaChange).
     */
    public Observable<LPMediaModel> getObservableOfMediaChange() {
        return mediaUpdateSubject;
    }

    public Observable<LPMediaModel> getObservableOfExtMediaChange() {
        return mediaExtSubject;
    }

    /**
     * Same subject as getMediaSubject and getObservableOfMediaModel, so anything a caller pushes
     * here reaches every subscriber of those too.
     */
    public PublishSubject<LPMediaModel> getPublishSubjectOfMediaChange() {
        return mediaSubject;
    }

    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return getVolumeLevelObservable();
    }

    /**
     * The local media state changed (the WebRTC recorder's camera or microphone, or its publishing):
     * the room server hears of it either way, so that the others list and play the speaker.
     */
    public void notifyMediaStateChanged(boolean callRoomServer) {
        // Passes preload false, so the publish is always sent with skipRelease = 1.
        requestPublish(false);
    }

    public void updateMediaPublish(boolean videoChanged) {
        requestPublish(false);
    }

    public PublishSubject<LPMediaModel> getSelfMediaSubject() {
        return selfMediaSubject;
    }

    /**
     * Sends a snapshot of the recorder's current state; it sends nothing when the recorder is not
     * initialized and the snapshot is null.
     */
    public void requestPublish(boolean preload) {
        LPMediaModel lpMediaModel = buildLocalMediaModel();
        if (lpMediaModel == null) {
            return;
        }
        // 1 for a normal publish, 0 for a preload publish.
        lpMediaModel.skipRelease = (preload == false) ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(lpMediaModel);
    }

    /**
     * Same snapshot as requestPublish, sent as a republish request and without setting
     * skipRelease.
     */
    public void requestRepublish() {
        LPMediaModel lpMediaModel = buildLocalMediaModel();
        if (lpMediaModel == null) {
            return;
        }
        getLPSDKContext().getRoomServer().requestMediaRepublish(lpMediaModel);
    }

    @Override
    public void start() {
        mediaSubject = PublishSubject.create();
        mediaUpdateSubject = PublishSubject.create();
        mediaRepublishSubject = PublishSubject.create();
        mediaExtSubject = PublishSubject.create();
        selfMediaSubject = PublishSubject.create();
        avManager = getLPSDKContext().getAVManager();

        // Without a recorder at start time there is no link-type subscription, so later link
        // changes never trigger a republish.
        if (avManager.getRecorder() != null)
            linkTypeSubscription = avManager.getRecorder().getObservableOfLinkType().subscribe(this::onLinkTypeChanged);
        // The WebRTC flag is read again for each item, so a mode switch affects the items that
        // follow it.
        Predicate<LPMediaModel> notWebRtcFilter = lpMediaModel -> isNotWebRTC(lpMediaModel);

        // Order matters. The self filter runs first, so the current user's media never reaches
        // mediaUpdateSubject. The doOnNext runs before the WebRTC filter, so mediaUpdateSubject
        // gets remote items in both modes. Because the mediaId is rewritten on the same instance,
        // mediaSubject also sees the rewritten id.
        mediaSubscription = getLPSDKContext().getRoomServer().getObservableOfMedia().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<LPMediaModel>) lpMediaModel -> filterSelfMedia(lpMediaModel))
                .doOnNext((io.reactivex.functions.Consumer<LPMediaModel>) lpMediaModel -> this.emitMediaUpdateTransferred(lpMediaModel))
                .filter(notWebRtcFilter)
                .subscribe(lpMediaModel -> emitMedia(lpMediaModel));
        // No self filter here: every ext item goes to mediaExtSubject with a rewritten id, and
        // non-WebRTC items then also go to mediaSubject.
        mediaExtSubscription = getLPSDKContext().getRoomServer().getObservableOfMediaExt().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((io.reactivex.functions.Consumer<LPMediaModel>) lpMediaModel -> emitMediaExtTransferred(lpMediaModel))
                .filter(notWebRtcFilter)
                .subscribe(lpMediaModel -> emitMediaAdd(lpMediaModel));
        // The current user's republishes and all WebRTC-mode items are dropped. Each remote item
        // then reaches mediaUpdateSubject before mediaRepublishSubject, and its mediaId is left as
        // the server sent it.
        mediaRepublishSubscription = getLPSDKContext().getRoomServer().getObservableOfMediaRepublish().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<LPMediaModel>) lpMediaModel -> isRemoteMedia(lpMediaModel))
                .filter(notWebRtcFilter)
                .doOnNext((io.reactivex.functions.Consumer<LPMediaModel>) lpMediaModel -> emitMediaRemove(lpMediaModel))
                .subscribe(lpMediaModel -> emitMediaRepublish(lpMediaModel));

        // Non-WebRTC ext republishes go first to mediaExtSubject, then to mediaRepublishSubject;
        // the current user's items are not filtered out.
        mediaRepublishExtSubscription = getLPSDKContext().getRoomServer().getObservableOfMediaRepublishExt().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(notWebRtcFilter)
                .doOnNext((io.reactivex.functions.Consumer<LPMediaModel>) lpMediaModel -> emitMediaExtRepublish(lpMediaModel))
                .subscribe(lpMediaModel -> emitMediaRepublishExt(lpMediaModel));
        // First tick 10 seconds after start, then every 30 seconds; the tick number is ignored.
        heartbeatSubscription = Observable.interval(10, 30, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::reportHeartbeat);

        // Ticks every 60 seconds, with the first tick after 60 seconds.
        uploadBlockSubscription = Observable.interval(60, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::reportUploadBlock);

        linkTypeChangeSubscription = getLPSDKContext().getRoomServer().getObservableOfLinkTypeChange()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LPMediaViewModel::onLinkTypeChangeModel);
        // The listener is handed this view model, whose package-visible fields it can reach.
        avManager.setLPPlayerListener(new MediaAVListener(this));

        activeUserAddSubscription = getLPSDKContext().getRoomServer().getObservableOfActiveUserAdd()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> markKeepAlive(user));

        activeUserRemoveSubscription = getLPSDKContext().getRoomServer().getObservableOfActiveUserRemove()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> clearKeepAlive(user));

        // The filter passes values only for students, whatever the mute value. It runs before
        // observeOn, so it runs on the upstream thread.
        quickMuteSubscription = getLPSDKContext().getGlobalVM().getObservableOfQuickMute()
                .filter(aBoolean -> isStudentUser(aBoolean))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> updateAudioAttach(aBoolean));
    }

    private boolean isStudentUser(Boolean mute) {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    /**
     * Acts only while publishing. It attaches or detaches only when the state differs, so a
     * repeated value does nothing.
     */
    private void updateAudioAttach(Boolean mute) {
        if (avManager.getRecorder().isPublishing()) {
            if (mute) {
                if (avManager.getRecorder().isAudioAttached()) {
                    avManager.getRecorder().detachAudio();
                }
            } else {
                if (!avManager.getRecorder().isAudioAttached()) {
                    avManager.getRecorder().attachAudio();
                }
            }
        }
    }

    @Override
    public void stop() {
        // The subjects are completed last, so subscribers get onComplete. A completed
        // PublishSubject ignores later onNext calls, so a new start() is needed to emit again.
        avManager = null;
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(mediaSubscription);
        LPRxUtils.dispose(heartbeatSubscription);
        LPRxUtils.dispose(mediaRepublishSubscription);
        LPRxUtils.dispose(linkTypeChangeSubscription);
        LPRxUtils.dispose(activeUserAddSubscription);
        LPRxUtils.dispose(activeUserRemoveSubscription);
        LPRxUtils.dispose(mediaExtSubscription);
        LPRxUtils.dispose(mediaRepublishExtSubscription);
        LPRxUtils.dispose(quickMuteSubscription);
        LPRxUtils.dispose(uploadBlockSubscription);
        mediaSubject.onComplete();
        mediaUpdateSubject.onComplete();
        mediaRepublishSubject.onComplete();
        mediaExtSubject.onComplete();
        selfMediaSubject.onComplete();
    }

    // ------------------------FILTERS AND MAP-----------------

    private boolean filterSelfMedia(LPMediaModel media) {
        // This filter has a side effect: it pushes the current user's media to selfMediaSubject,
        // then returns false so the item goes no further.
        boolean isSelfMedia = media.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
        if (isSelfMedia) {
            selfMediaSubject.onNext(media);
        }
        return !isSelfMedia;
    }

    private boolean isRemoteMedia(LPMediaModel lpMediaModel) {
        return !lpMediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    private void onLinkTypeChanged(LPConstants.LPLinkType linkType) {
        // Republishes only while publishing with audio or video attached. For example, when
        // audio-only publishing switches from TCP to UDP, the new snapshot carries the UDP uplink
        // server.
        if (avManager.getRecorder().isPublishing() && (avManager.getRecorder().isAudioAttached() || avManager.getRecorder().isVideoAttached()))
            requestRepublish();
    }

    private static void onLinkTypeChangeModel(LPResRoomLinkTypeChangeModel model) {


    }

    /**
     * Ignores the model: the answer comes from the context's current AV manager, not from the
     * avManager field.
     */
    private boolean isNotWebRTC(LPMediaModel lpMediaModel) {
        LPSDKContext sdkContext = getLPSDKContext();
        LPAVManager avManager = sdkContext.getAVManager();
        return !avManager.isUseWebRTC();
    }

    private void emitMedia(LPMediaModel lpMediaModel) {
        mediaSubject.onNext(lpMediaModel);
    }

    private void emitMediaAdd(LPMediaModel lpMediaModel) {
        mediaSubject.onNext(lpMediaModel);
    }

    private void emitMediaExtTransferred(LPMediaModel lpMediaModel) {
        // Overwrites mediaId on the instance itself, so later steps and subscribers see only the
        // rewritten id.
        lpMediaModel.mediaId = LPMediaIdUtils.transferMediaId(lpMediaModel.mediaId);
        mediaExtSubject.onNext(lpMediaModel);
    }

    private void emitMediaUpdateTransferred(LPMediaModel lpMediaModel) {
        lpMediaModel.mediaId = LPMediaIdUtils.transferMediaId(lpMediaModel.mediaId);
        mediaUpdateSubject.onNext(lpMediaModel);
    }

    private void emitMediaExtRepublish(LPMediaModel lpMediaModel) {
        mediaExtSubject.onNext(lpMediaModel);
    }

    private void emitMediaRemove(LPMediaModel lpMediaModel) {
        mediaUpdateSubject.onNext(lpMediaModel);
    }

    private void emitMediaRepublish(LPMediaModel lpMediaModel) {
        mediaRepublishSubject.onNext(lpMediaModel);
    }

    private void emitMediaRepublishExt(LPMediaModel lpMediaModel) {
        mediaRepublishSubject.onNext(lpMediaModel);
    }

    private void clearKeepAlive(LPResRoomUserInModel user) {
        LPSDKContext sdkContext = getLPSDKContext();
        if (user.getUser().getUserId().equals(sdkContext.getCurrentUser().getUserId())) {
            keepAlive = false;
        }
    }

    private void markKeepAlive(LPResRoomUserInModel user) {
        LPSDKContext sdkContext = getLPSDKContext();
        if (user.getUser().getUserId().equals(sdkContext.getCurrentUser().getUserId())) {
            keepAlive = true;
        }
    }

    /**
     * If any guard returns early, the sets and pendingBlockType are kept, so their contents carry
     * over to the next tick that passes. The cast requires the room server to be a RoomServerImpl.
     */
    private void reportUploadBlock(Long l) {
        if (getLPSDKContext() == null) {
            return;
        }
        if (getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((RoomServerImpl) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJWebSocketClient.State.Connected) {
            return;
        }
        if (getLPSDKContext().getAVManager() != null && getLPSDKContext().getAVManager().isUseWebRTC()) {
            return;
        }
        int[] streamStatus = getStreamStatus();
        LPLogger.d(LPHubbleManager.TAG, "heart beat");
        // With pendingBlockType 1 and blockCount 2, blockCount becomes 3 and the joined id sets
        // are sent. Any other positive type raises failCount instead. A type of 0 sends only the
        // counters and stream status.
        if (pendingBlockType > 0) {
            if (pendingBlockType == 1) {
                blockCount++;
            } else {
                failCount++;
            }
            getLPSDKContext().getHubbleManager().onUpLoadBlock(joinIds(blockUserIds), joinIds(blockMediaIds), joinIds(failUserIds), joinIds(failMediaIds), blockCount, failCount, streamStatus[0], streamStatus[1]);
        } else {
            getLPSDKContext().getHubbleManager().onNewHeartbeat(blockCount, failCount, streamStatus[0], streamStatus[1]);
        }
        blockUserIds.clear();
        blockMediaIds.clear();
        failUserIds.clear();
        failMediaIds.clear();
        pendingBlockType = 0;
    }

    /**
     * Unlike the upload report, this one also runs under WebRTC. Every early fallback after the
     * guards sends a null model with the status derived so far.
     */
    private void reportHeartbeat(Long l) {
        if (getLPSDKContext() == null) {
            return;
        }
        if (getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((RoomServerImpl) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJWebSocketClient.State.Connected) {
            return;
        }
        LPMediaModel localMediaModel = buildLocalMediaModel();
        // Starts at 1 when local audio or video is attached. Each player stream adds one, so local
        // audio plus 3 remote streams gives 4.
        int streamStatus = 0;
        if ((localMediaModel != null) && (localMediaModel.audioOn || localMediaModel.videoOn)) {
            streamStatus = 1;
        }
        if (getLPSDKContext().getTeacherUser() == null) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamStatus);
            return;
        }

        String teacherUserId;
        try {
            teacherUserId = getLPSDKContext().getTeacherUser().getUserId();
        } catch (Exception e) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamStatus);
            return;
        }

        LPPlayer player;
        try {
            player = avManager.getPlayer();
        } catch (NotInitializedException e) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamStatus);
            return;
        }
        LPHeartBeatModel heartBeatModel = null;
        // A heartbeat model is built only for the teacher's stream, and only when both player maps
        // hold that user id; otherwise it stays null.
        for (String userId : player.getChmUserStream().keySet()) {
            streamStatus++;
            if (player.getChmUserMediaModel().containsKey(userId) && userId.equals(teacherUserId)) {
                LPAVMediaModel mediaModel = player.getChmUserStream().get(userId);
                LPMediaModel model = player.getChmUserMediaModel().get(userId);
                heartBeatModel = new LPHeartBeatModel();
                heartBeatModel.audioOnly = mediaModel.mediaType == LPConstants.LPMediaType.Audio;
                heartBeatModel.upOrDownLink = 1;
                heartBeatModel.userId = String.valueOf(userId);
                heartBeatModel.userNumber = model.getUser().getNumber();
                heartBeatModel.userType = model.getUser().getType();
                heartBeatModel.ls = mediaModel.playUrl;
                heartBeatModel.linkType = mediaModel.userLinkType;
            }
        }
        // A teacher always reports a null model, with the counted stream status.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamStatus);
        } else {
            getLPSDKContext().getHubbleManager().onHeartbeat(heartBeatModel, streamStatus);
        }
    }

    // 清晰度等级：-1 无播放器或无清晰度，0 未知
    final int getVideoDefinitionLevel(String userId) {
        LPPlayer player = avManager.getPlayer();
        if (player == null) {
            return -1;
        }
        LPConstants.VideoDefinition videoDefinition = player.getVideoDefinition(userId);
        if (videoDefinition == null) {
            return -1;
        }
        int level = 1;
        switch (videoDefinition) {
            case Low:
            case Std:
                break;
            case High:
                level = 2;
                break;
            case Super:
                level = 3;
                break;
            case _720P:
                level = 4;
                break;
            case _1080P:
                level = 5;
                break;
            default:
                level = 0;
                break;
        }
        return level;
    }

    /**
     * Sends nothing when the network is down or the player has no stream for userId. It reads the
     * counters but does not change them.
     */
    final void reportUploadFail(int errCode, String userId) {
        if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
            LPAVMediaModel mediaModel = avManager.getPlayer().getChmUserStream().get(userId);
            if (mediaModel == null) {
                return;
            }
            String ipport = new LPIpAddress(mediaModel.userIpAddr, mediaModel.userPort).getAll();
            if (ipport == null) {
                ipport = "";
            }
            String videoDefinition;
            // Video on gives the definition level; audio only gives "0"; neither gives "-1".
            if (mediaModel.isVideoOn) {
                videoDefinition = String.valueOf(getVideoDefinitionLevel(userId));
            } else {
                videoDefinition = mediaModel.isAudioOn ? "0" : "-1";
            }
            // "-1" when neither track is on; otherwise 2 under WebRTC, 1 for TCP and 0 for any
            // other link. A TCP audio-only stream thus reports "0" and "1".
            String linkType = "-1";
            if (mediaModel.isVideoOn || mediaModel.isAudioOn) {
                linkType = String.valueOf(avManager.isUseWebRTC() ? 2 : (mediaModel.userLinkType == LPConstants.LPLinkType.TCP ? 1 : 0));
            }
            int[] streamStatus = getStreamStatus();
            getLPSDKContext().getHubbleManager().onUpLoadFail(errCode, videoDefinition, linkType, ipport, blockCount, failCount, streamStatus[0], streamStatus[1]);
        }
    }

    /**
     * Joins in the set's iteration order, which is not fixed: {a, b, c} gives something like
     * "a,b,c", and an empty set gives "".
     */
    private String joinIds(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        int size = ids.size(), index = 0;
        for (String id : ids) {
            sb.append(id);
            if (size > 1 && index < size - 1) {
                sb.append(",");
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * Element 0 is 1 when local audio or video is attached, else 0. Element 1 is the number of
     * player streams, 0 without a player or stream map.
     */
    private int[] getStreamStatus() {
        LPMediaModel model = buildLocalMediaModel();
        int value = (model != null && (model.audioOn || model.videoOn)) ? 1 : 0;
        LPPlayer player = avManager.getPlayer();
        int count = 0;
        if (player != null && player.getChmUserStream() != null) {
            count = player.getChmUserStream().keySet().size();
        }
        return new int[]{value, count};
    }


    /**
     * Returns null when the recorder throws NotInitializedException; callers then skip publishing
     * or count no local stream.
     */
    private LPMediaModel buildLocalMediaModel() {
        LPSDKContext context = getLPSDKContext();

        LPRecorder recorder;
        try {
            recorder = avManager.getRecorder();
        } catch (NotInitializedException e) {
            return null;
        }
        LPMediaModel media = new LPMediaModel();

        // The current user object itself is used, so setting its session here changes the
        // context's user too.
        media.user = context.getCurrentUser();
        media.user.session = recorder.getPublishSession();
        media.publishIndex = recorder.getPublishIndex();
        media.link_type = recorder.getLinkType();
        // Any link type other than TCP or UDP leaves publishServer unset. UDP reuses the
        // recorder's uplink server object as it is.
        if (media.link_type == LPConstants.LPLinkType.TCP) {
            // TCP 永远是1935端口
            media.publishServer = new LPIpAddress();
            media.publishServer.ipAddr = recorder.getUpLinkServer().ipAddr;
            media.publishServer.port = 1935;
        } else if (media.link_type == LPConstants.LPLinkType.UDP) {
            media.publishServer = recorder.getUpLinkServer();
        }
        media.videoOn = recorder.isVideoAttached();
        media.audioOn = recorder.isAudioAttached();
        // An assistant's snapshot always has keepAlive false, whatever the active-user events say.
        if (context.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) { // 助教不保活
            media.keepAlive = false;
        } else {
            media.keepAlive = keepAlive;
        }
        media.setVideoResolution(recorder.getResolution());
        return media;
    }
}
