/*
 * Shows the video tiles of everyone on stage in a live group class and keeps them in step with the
 * live room, holding one VideoContainerWindow per user id in mSpeakVideos and the matching media
 * models in mSpeakList. init waits for the router's EnterRoomSuccess event, and initView then
 * subscribes to the room's streams: active users, media publish, user in and out, class start,
 * hands up, awards, drawing and PPT auth, and player view sync. Most handlers end in addVideo or
 * removeVideo, which keep the map, the list and the child views together. Local tiles publish
 * camera and microphone once runtime permissions are held, and remote tiles play the remote
 * stream. onMeasure and onLayout size and place children by index, either as a centred strip
 * (board layout) or as a grid picked by tile count, and onDestroy disposes the collected
 * subscriptions before tearing down the tiles.
 */
package com.baijiayun.groupclassui.layer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.IWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SeatLayer extends BaseLayer {
    /**
     * Checked together by hasPermissions, which needs every entry granted, and passed as a whole
     * to requestPermissions before a local stream may be published.
     */
    private final String[] pushStreamPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String TAG = SeatLayer.class.getName();
    /**
     * Shared by every tile passed to addWindow; WRAP_CONTENT is only a starting value, since
     * onMeasure hands each child an AT_MOST size and onLayout sets its bounds directly.
     */
    private FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Media model for the current user, built when the server confirms this user as active and
     * cleared when the user is removed; each active-user refresh appends it after the server's
     * list while it is non-null.
     */
    private LPMediaModel mySelfUserActiveModel;//自己的用户实体
    /**
     * Keyed by user id, and its size is the tile count used by onMeasure and onLayout. Insertion
     * order is kept on purpose: addVideo puts a teacher's entry first, and setGroup re-sorts the
     * map by group position.
     */
    private LinkedHashMap<String, VideoContainerWindow> mSpeakVideos;//上麦用户
    private LiveRoom mLiveRoom;
    /**
     * Media models of users on stage. removeVideo takes entries out, getIUserModel searches it by
     * user id, sendSyncPlayView does nothing while it is empty, and the user-in handler compares
     * its size with maxSpeakers.
     */
    private List<IMediaModel> mSpeakList;//对应的推流列表
    private CompositeDisposable disposables;
    /**
     * True lays tiles out as one centred strip; false lays them out as a grid. Changed only
     * through switchLayoutMode.
     */
    private boolean isBoardLayout = true;
    /**
     * Award counts keyed by user number, since addVideo looks them up with getNumber. Award events
     * merge into it, and the local click handler increments an entry before sending the whole map
     * with requestAward.
     */
    private HashMap<String, Integer> awardRecord = new HashMap<>();
    /**
     * Time in milliseconds of the last award request sent from a tile click, used to allow at most
     * one request every 3000 ms.
     */
    private long lastRquestAwardTime = 0;
    /**
     * Read from the partner config in initView and 0 until then; the user-in handler stops
     * auto-seating once mSpeakList reaches it.
     */
    private int maxSpeakers;
    private boolean isAutoSeat;
    /**
     * User numbers that hold drawing auth. It is replaced on each auth event and read by addVideo,
     * so a tile created after the event still gets its flag.
     */
    private List<String> drawingAuthList = new ArrayList<>();
    /**
     * User numbers that hold PPT auth, replaced from the auth event payload and read by addVideo
     * for newly created tiles.
     */
    private List<String> pptAuthList = new ArrayList<>();
    /**
     * Package-private and only read in this class: while it is true, each active-user refresh seen
     * by a teacher first calls requestUpToSeat.
     */
    boolean isOnlineUserCallback = false;
    private boolean isPlayerViewCallback = false;


    public SeatLayer(@NonNull Context context) {
        super(context);


    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the shared collections and defers the rest of setup to initView, which reads the
     * partner config and current user. initView runs on the main thread for each true value of
     * EnterRoomSuccess.
     */
    @Override
    protected void init() {
        super.init();
        mSpeakVideos = new LinkedHashMap<>();
        mSpeakList = new ArrayList<>();
        mLiveRoom = router.getLiveRoom();
        disposables = new CompositeDisposable();
        Disposable enterRoomListener = router.getSubjectByKey(EventKey.EnterRoomSuccess).ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> initView());
        // Kept in disposables with all later subscriptions, so onDestroy cancels this one too.
        disposables.add(enterRoomListener);
    }

    private void initView() {
        // Caps auto-seating in the user-in handler; a value of 6 stops new requests once
        // mSpeakList holds 6 entries.
        maxSpeakers = mLiveRoom.getPartnerConfig().liveMaxSpeakers;
        LPLogger.d(TAG, "maxSpeakers=" + maxSpeakers);
        // No observeOn here, so publishing runs on whatever thread emits AllowMediaPermissions.
        // Nothing happens unless a tile for the current user already exists, such as one addVideo
        // created while permissions were still missing.
        Disposable permissionSubscription = router.getSubjectByKey(EventKey.AllowMediaPermissions)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    LPLogger.d(TAG, "granted publish stream permissions......");
                    if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null) {
                        // After a reconnect, LocalAVState holds the audio and video flags from
                        // before, and publishing with them restores the previous mic and camera
                        // state instead of the defaults.
                        Object reEnterROOM = router.getObjectByKey(EventKey.ReEnterRoomSuccess);
                        if (reEnterROOM != null && (boolean) reEnterROOM) {
                            LastLocalAVStateModel lastLocalAVStateModel = (LastLocalAVStateModel) router.getObjectByKey(EventKey.LocalAVState);
                            if (lastLocalAVStateModel != null) {
                                mSpeakVideos.get(router.getLiveRoom().getCurrentUser()
                                        .getUserId())
                                        .getVideoWindow()
                                        .publishLocalStream(lastLocalAVStateModel.isAudioOn(), lastLocalAVStateModel.isVideoOn());
                            }
                        } else {
                            mSpeakVideos.get(router.getLiveRoom().getCurrentUser()
                                    .getUserId())
                                    .getVideoWindow()
                                    .publishLocalStream();
                        }
                    }

                });
        // 获取当前已在上麦队列中的用户
        Disposable activeUserSubscription = router.getLiveRoom()
                .getSpeakQueueVM()
                .getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModels -> {
                    // The list is rebuilt from each server snapshot rather than merged, so entries
                    // added earlier by other handlers are dropped unless they come back in the
                    // snapshot.
                    mSpeakList.clear();
                    mSpeakList.addAll(iMediaModels);
                    if (mySelfUserActiveModel != null) mSpeakList.add(mySelfUserActiveModel);
                    LPLogger.d(TAG, "active users=" + iMediaModels.size() + "....speak list=" + mSpeakList.size());

                    // Teachers and assistants skip their own id here and add tiles only for users
                    // OnlineUserVM still counts as active. Their own tile comes from class start,
                    // user-active-add or requestUpToSeat.
                    if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        LPLogger.d(TAG, "active users : teacher init...");
                        if (isOnlineUserCallback)
                            requestUpToSeat();//自动将在线学生上麦
                        for (IMediaModel iMediaModel : mSpeakList) {
                            if (iMediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()))
                                continue;
                            if (router.getLiveRoom().getOnlineUserVM().isActiveUser(iMediaModel.getUser())) {
                                // The second argument starts publishing or playing only when the
                                // user has audio or video on; otherwise addVideo shows the tile
                                // with both icons off.
                                addVideo(iMediaModel, iMediaModel.isVideoOn() || iMediaModel.isAudioOn());
                            }
                        }
                    } else if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        LPLogger.d(TAG, "active users : assistant init...");
                        for (IMediaModel iMediaModel : mSpeakList) {
                            if (iMediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()))
                                continue;
                            if (router.getLiveRoom().getOnlineUserVM().isActiveUser(iMediaModel.getUser())) {
                                addVideo(iMediaModel, iMediaModel.isVideoOn() || iMediaModel.isAudioOn());
                            }
                        }
                    } else {
                        // Students add a tile for every entry, their own included, so a student
                        // already on stage gets a local tile from this refresh.
                        LPLogger.d(TAG, "active users : student init...");
                        for (IMediaModel iMediaModel : mSpeakList) {
                            addVideo(iMediaModel, iMediaModel.isVideoOn() || iMediaModel.isAudioOn());
                        }
                    }

                    // From now on the user-active-add handler adds the current user's own tile
                    // directly instead of waiting for this refresh.
                    isInitActiveUserComplete = true;
                    // Replays the room's last player-view snapshot now that tiles exist, so videos
                    // already placed on the board are moved there.
                    sendSyncPlayView(mLiveRoom.getPlayerViewUpdate());
                });
        // 获取在线用户列表
        Disposable onlineUserSubscription = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .subscribe(new OnlineUserListConsumer(this));


        // Asks the server for the active users. The subscription above is made first, and this
        // request prompts the emission that handler receives.
        router.getLiveRoom()
                .getSpeakQueueVM()
                .requestActiveUsers();
        // Acts only on emissions equal to 0. An active current user without a tile first gets one
        // with video on and audio off, and then every tile starts its media.
        Disposable classStartListener = router.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> integer == 0)
                .subscribe(integer -> {
                    // send publish stream
                    if (router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getCurrentUser()) && !mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
                        LPMediaModel lpMediaModel = new LPMediaModel();
                        lpMediaModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
                        lpMediaModel.audioOn = false;
                        lpMediaModel.videoOn = true;
                        // keepAlive keeps a later media-publish event with both audio and video
                        // off from removing this tile.
                        lpMediaModel.keepAlive = true;
                        mSpeakList.add(lpMediaModel);
                        addVideo(lpMediaModel, true);
                    }

                    // Local tiles publish only with all permissions granted. Otherwise permission
                    // is requested, and publishing waits for the AllowMediaPermissions handler.
                    for (VideoContainerWindow window : mSpeakVideos.values()) {
                        if (window.getVideoWindow().isLocalVideo()) {
                            if (hasPermissions(pushStreamPermissions))
                                window.getVideoWindow().publishLocalStream();
                            else {
                                requestPermissions(pushStreamPermissions);
                            }
                        } else {
                            window.getVideoWindow().playRemoteStream();
                        }
                    }

                });
        // Auto-seating of newcomers happens only on the teacher's client and only for
        // non-assistants. It stops when mSpeakList already has maxSpeakers entries or when the
        // room has backup seats configured.
        Disposable userInSubscription = mLiveRoom.getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserInModel -> {
                    // 只有老师处理新进用户的自动上麦
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
                        return;
                    // 助教不自动上麦
                    if (iUserInModel.getUser().getType() == LPConstants.LPUserType.Assistant)
                        return;
                    // 若达到最大上台人数，不再继续请求上麦
                    if (mSpeakList.size() >= maxSpeakers) return;
                    // 如果设置了备选的话，则也不进行上麦
                    if (mLiveRoom.getMaxBackUpUsers() > 0) return;
                    router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(iUserInModel.getUser());
                });
        // The emitted value is a user id, used as the map key. The early return skips users
        // without a tile.
        Disposable userOutSubscription =  mLiveRoom.getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LPLogger.d(TAG, "user out");
                    if (mSpeakVideos.get(s) == null) return;
                    LPLogger.d(TAG, "user out" + mSpeakVideos.get(s).getMediaModel().getUser().getName());
                    // The loop breaks right after removeVideo, because removeVideo removes from
                    // mSpeakVideos and continuing to iterate its values view would throw
                    // ConcurrentModificationException.
                    for (VideoContainerWindow window : mSpeakVideos.values()) {
                        if (window.getVideoWindow().getUserId().equals(s)) {
                            removeVideo(window.getMediaModel());
                            break;
                        }
                    }
                });
        // Only main-camera streams are handled. A model with audio and video both off and
        // keepAlive false removes the tile; an unknown user gets a new tile; a known user has its
        // remote tile updated.
        Disposable mediaPublishSubscription = mLiveRoom.getSpeakQueueVM()
                .getObservableOfMediaPublish()
                .filter(iMediaModel -> iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                // 流的发布与取消发布
                .subscribe(iMediaModel -> {
                    // The cast assumes the view model emits LPMediaModel, because keepAlive is
                    // read directly from its field.
                    LPMediaModel model = (LPMediaModel) iMediaModel;
                    IUserModel user = model.getUser();
                    VideoContainerWindow videoContainerWindow = mSpeakVideos.get(user.getUserId());
                    LPLogger.d(TAG, "media_publish: "
                            + "...name=" + user.getName()
                            + "...number=" + user.getNumber()
                            + "....video_on=" + iMediaModel.isVideoOn()
                            + "....audio_on=" + iMediaModel.isAudioOn()
                            + "......keep_alive=" + model.keepAlive);
                    if (!model.isAudioOn() && !model.isVideoOn() && !model.keepAlive) {
                        if (videoContainerWindow != null)
                            removeVideo(videoContainerWindow.getMediaModel());
                    } else {
                        // 新增流
                        if (videoContainerWindow == null) {
                            mSpeakList.add(iMediaModel);
                            addVideo(iMediaModel, model.isAudioOn() || model.isVideoOn());
                        }
                        // 流更改
                        else {
                            // The map is keyed by user id, so this return only triggers if the
                            // stored window's user differs from the event's user.
                            if (!user.getUserId().equals(videoContainerWindow.getVideoWindow().getUserModel().getUserId()))
                                return;
                            // The current user's own tile is not updated here; its audio icon
                            // follows the recorder's mic-on stream further down.
                            if (!videoContainerWindow.getVideoWindow().getUserId().equals(mLiveRoom.getCurrentUser().getUserId())) {
                                videoContainerWindow.getVideoWindow().changeVideoState(iMediaModel);
                                videoContainerWindow.getVideoWindow().setAudioOn(iMediaModel.isAudioOn());
                                videoContainerWindow.getVideoWindow().setVideoOn(iMediaModel.isVideoOn());
                            }
                        }
                    }
                });

        // 分组回调
        Disposable divideGroupSubscription = mLiveRoom.getObservableOfDivideGroup()
                .subscribe(groupModel -> {
                    // The group map is stored in the router for other layers before the tiles are
                    // coloured. An empty map clears all group colours.
                    router.setObjectByKey(EventKey.GroupList, groupModel.groups);
                    if (groupModel.groups.size() > 0) setGroup(groupModel.groups);
                    else cancelGroup();
                });
        // 上麦举手请求
        Disposable speakApplySubscription = mLiveRoom.getSpeakQueueVM()
                .getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInModel -> {
                    // Every hands-up request shows a reminder, but the icon appears only when the
                    // applicant already has a tile.
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.interactive_class_hans_up_from_student));
                    VideoContainerWindow videoContainerWindow = mSpeakVideos.get(userInModel.getUser().getUserId());
                    if (videoContainerWindow == null) return;
                    videoContainerWindow.getVideoWindow().showHandsUpIcon(true);
                });
        // 回复学生的举手请求后进行流的拉取
        Disposable speakResponseSubscription = mLiveRoom.getSpeakQueueVM()
                .getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInModel -> {
                    // Denied responses are ignored. On a teacher or assistant client an agreed
                    // response only hides the applicant's hands-up icon and control; other clients
                    // attach audio and create a tile if it is missing.
                    LPLogger.d(TAG, "speak response: " + userInModel.isApplyAgreed());
                    if (!userInModel.isApplyAgreed()) return;
                    IUserModel userModel = userInModel.getUser();

                    if (router.getLiveRoom().isTeacherOrAssistant()) {
                        if (mSpeakVideos.containsKey(userModel.getUserId())) {
                            mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpIcon(false);
                            mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpControl(false);
                        }
                        return;
                    }
                    if (mSpeakVideos.containsKey(userModel.getUserId())) {

                        // 已有视频窗口，只需重新打开音频
                        mLiveRoom.getRecorder().attachAudio();
                    } else {
                        // The new tile takes its audio and video flags from the response, and
                        // addVideo is asked to publish or play it straight away.
                        LPMediaModel lpMediaModel = new LPMediaModel();
                        lpMediaModel.user = (LPUserModel) userModel;
                        lpMediaModel.audioOn = userInModel.isAudioOn();
                        lpMediaModel.videoOn = userInModel.isVideoOn();
                        addVideo(lpMediaModel, true);
                        mSpeakList.add(lpMediaModel);
                        mLiveRoom.getRecorder().attachAudio();
                    }
                });
        Disposable speakApplyDenySubscription = mLiveRoom.getSpeakQueueVM()
                .getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInModel -> {
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.interactive_class_speak_apply_deny_limit));
                });
        // 接收奖励的动画
        Disposable awardSubscription = mLiveRoom.getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modal -> {
                    // The incoming record is merged first, so addVideo sees the latest counts for
                    // tiles created later. Cached events set counts on every matching tile; live
                    // events also animate the award for the single recipient named by to.
                    awardRecord.putAll(modal.value.record);
                    if (modal.isFromCache && modal.value.record != null) {
                        for (Map.Entry<String, Integer> next : modal.value.record.entrySet()) {
                            // Record keys are user numbers, so each one is turned into a user
                            // model and then a tile by user id; numbers not found online are
                            // skipped.
                            IUserModel userNumber = getSpeakModelWithUserNumber(next.getKey());
                            if (userNumber == null)  continue;
                            VideoContainerWindow videoContainerWindow = mSpeakVideos.get(userNumber.getUserId());
                            if (videoContainerWindow != null) {
                                videoContainerWindow.getVideoWindow().setAwardCount(next.getValue());
                            }
                        }
                    } else {
                        IUserModel userNumber = getSpeakModelWithUserNumber(modal.value.to);
                        if (userNumber == null) return;
                        VideoContainerWindow videoContainerWindow = mSpeakVideos.get(userNumber.getUserId());
                        // location stays {0, 0} when the recipient has no tile or its tile is on
                        // the blackboard, and the award is then sent as a transfer event with that
                        // location.
                        int count = modal.value.record.get(modal.value.to);
                        int[] location = new int[2];
                        if (videoContainerWindow == null || videoContainerWindow.isJoinedBlackboard()) {
                            if (modal.value.record.containsKey(modal.value.to))
                                router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(userNumber, count, location));
                            return;
                        }
                        videoContainerWindow.getVideoWindow().setAwardCount(count);
                        // The animation target is the tile's centre on screen: a tile at (100, 40)
                        // measuring 160 by 90 gives (180, 85).
                        videoContainerWindow.getView().getLocationOnScreen(location);
                        location[0] = location[0] + videoContainerWindow.getView().getMeasuredWidth() / 2;
                        location[1] = location[1] + videoContainerWindow.getView().getMeasuredHeight() / 2;

                        if (modal.value.record.containsKey(modal.value.to))
                            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(userNumber, location));
                    }
                });

        // Handles the end of an answer race. Revoked races and races without a winner do nothing;
        // otherwise the winner's award is shown at the centre of their seat tile, or as a transfer
        // with location {0, 0} when there is no usable tile.
        disposables.add(mLiveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerRacerEndModel -> {
                        if(!lpAnswerRacerEndModel.isRevoke){
                        if(lpAnswerRacerEndModel.winner!=null){
                            // The winner is resolved by user number; if that fails, the transfer
                            // event carries the winner model from the race result instead.
                            IUserModel userNumber = getSpeakModelWithUserNumber(lpAnswerRacerEndModel.winner.getNumber());
                                int[] location = new int[2];
                            if (userNumber == null) {
                                router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner,  location));
                                return;
                            }
                            VideoContainerWindow videoContainerWindow = mSpeakVideos.get(userNumber.getUserId());
                            if (videoContainerWindow == null || videoContainerWindow.isJoinedBlackboard()) {

                                    router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, location));

                                return;
                            }
                            // Same centre calculation as for awards: screen position plus half the
                            // measured width and height.
                            videoContainerWindow.getView().getLocationOnScreen(location);
                            location[0] = location[0] + videoContainerWindow.getView().getMeasuredWidth() / 2;
                            location[1] = location[1] + videoContainerWindow.getView().getMeasuredHeight() / 2;
                            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, location));

                        }}
                }));

        // Keeps the mic icon of the local tile in step with the recorder. Only the first local
        // tile found is updated.
        Disposable micOnSubscription = router.getLiveRoom().getRecorder()
                .getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) aBoolean -> {
                    for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                        if (videoWindow.getVideoWindow().isLocalVideo()) {
                            videoWindow.getVideoWindow().setAudioOn(aBoolean);
                            break;
                        }
                    }
                });

        // The event payload is ignored and the full list is read again from the view model. An
        // empty or null list turns drawing auth off on every tile.
        Disposable drawingAuthSubscription = mLiveRoom.getSpeakQueueVM()
                .getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(studentDrawingAuth -> {
                    drawingAuthList = mLiveRoom.getSpeakQueueVM().getStudentsDrawingAuthList();
                    if (!(drawingAuthList != null && drawingAuthList.size() != 0)) {
                        for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                            videoWindow.getVideoWindow().setDrawAuthOn(false);
                        }
                        return;
                    }
                    for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                        // Membership is tested by user number, the same key addVideo uses for
                        // tiles created later.
                        if (drawingAuthList.indexOf(videoWindow.getVideoWindow().getUserModel().getNumber()) != -1) {
                            videoWindow.getVideoWindow().setDrawAuthOn(true);
                        } else {
                            videoWindow.getVideoWindow().setDrawAuthOn(false);
                        }
                    }
                });
        // Unlike drawing auth, the list comes from the event itself. The lambda parameter has the
        // same name as the field, so this. is needed to store it.
        Disposable pptAuthSubscription = mLiveRoom.getDocListVM()
                .getPublishSubjectOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pptAuthList -> {
                    this.pptAuthList = pptAuthList;
                    if (!(pptAuthList != null && !pptAuthList.isEmpty())) {
                        for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                            videoWindow.getVideoWindow().setPPTAuthOn(false);
                        }
                        return;
                    }
                    for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                        if (pptAuthList.indexOf(videoWindow.getVideoWindow().getUserModel().getNumber()) != -1) {
                            videoWindow.getVideoWindow().setPPTAuthOn(true);
                        } else {
                            videoWindow.getVideoWindow().setPPTAuthOn(false);
                        }
                    }
                });


        // 白板X按钮
        Disposable playerViewRemoveSubscription = router.getSubjectByKey(EventKey.PlayerViewRemove)
                .ofType(VideoWindow.class)
                .filter(videoWindow -> mSpeakVideos.get(videoWindow.getUserId()) != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoWindow -> {
                    // Fired when a video is closed from the board. Media overlay Z-order is
                    // switched off first, and only a main-camera window is returned to its seat
                    // tile.
                    VideoContainerWindow videoContainerWindow = mSpeakVideos.get(videoWindow.getUserId());
                    if (videoContainerWindow == null) return;
                    videoContainerWindow.getVideoWindow().setZOrderMediaOverlay(false);
                    if (videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)
                        videoContainerWindow.backToSeat(videoWindow);

                });
        /**
         * 指定用户上麦回调
         */
        Disposable activeUserAddSubscription = router.getLiveRoom()
                .getOnlineUserVM()
                .getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Users who are no longer active or who are invisible are ignored.
                    LPLogger.d(TAG, "user_active_add: " + model.getUser().getName());
                    LPUserModel user = (LPUserModel) model.getUser();
                    if (!router.getLiveRoom().getOnlineUserVM().isActiveUser(user)) return;
                    if (!router.getLiveRoom().getOnlineUserVM().isActiveUser(user)) return;
                    if (user.status == LPConstants.LPUserState.Invisible) return;
                    // For the current user the stored model has video on only after class start,
                    // and audio on only for a teacher after class start. Before the first
                    // active-user refresh completes, the handler returns, and that refresh adds
                    // the tile from mySelfUserActiveModel.
                    if (user.equals(router.getLiveRoom().getCurrentUser())) {
                        mySelfUserActiveModel = new LPMediaModel();
                        mySelfUserActiveModel.user = user;
                        mySelfUserActiveModel.videoOn = router.getLiveRoom().isClassStarted();
                        mySelfUserActiveModel.keepAlive = true;
                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted();
                        } else {
                            mySelfUserActiveModel.audioOn = false;
                        }
                        //等待活跃用户队列初始化完成后再处理自己的
                        if (!isInitActiveUserComplete) {
                            return;
                        }
                    }

                    // Only users without a tile get one, with audio off and video matching class
                    // start; media starts only once the class has started. The reminder is shown
                    // either way.
                    if (mSpeakVideos.get(user.getUserId()) == null) {
                        LPMediaModel lpMediaModel = new LPMediaModel();
                        lpMediaModel.user = user;
                        lpMediaModel.audioOn = false;
                        lpMediaModel.videoOn = router.getLiveRoom().isClassStarted();
                        lpMediaModel.keepAlive = true;
                        mSpeakList.add(lpMediaModel);
                        addVideo(lpMediaModel, router.getLiveRoom().isClassStarted());
                    }
                    //上麦提示
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.interactive_class_seat_up_tips, model.getUser().getName()));
                });
        /**
         * 指定用户下麦回调
         */
        Disposable activeUserRemoveSubscription = router.getLiveRoom()
                .getOnlineUserVM()
                .getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Before the tile is removed, the teacher's client keeps the paint colours of
                    // the leaving user. The model is then dropped, and the current user's own
                    // model is cleared so later active-user refreshes no longer append it.
                    LPLogger.d(TAG, "user_active_remove: " + model.getUser().getName());
                    IUserModel user = model.getUser();
                    // 学生下麦的处理
                    VideoContainerWindow videoContainerWindow = mSpeakVideos.get(model.getUser().getUserId());

                    if(videoContainerWindow!=null) {

                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {

                            Map<String, String> authPaintColor = router.getLiveRoom().getAuthPaintColor();
                            Map<String, String> cachePaintColorMap = (Map<String, String>) router.getObjectByKey(EventKey.CachePaintColorMap);

                            if (authPaintColor == null) {
                                authPaintColor = new HashMap<>();
                            }
                            if (cachePaintColorMap == null) {
                                cachePaintColorMap = new HashMap<>();
                            }
                            // Each colour key mapped to the leaving user's number is copied into
                            // the router's cache map: with {keyA: 1001, keyB: 1002} and user 1002
                            // leaving, the cache gains keyB to 1002.
                            for (String key : authPaintColor.keySet()) {
                                if (authPaintColor.get(key).equals(videoContainerWindow.getVideoWindow().getUserModel().getNumber())) {
                                    cachePaintColorMap.put(key, videoContainerWindow.getVideoWindow().getUserModel().getNumber());
                                    router.setObjectByKey(EventKey.CachePaintColorMap, cachePaintColorMap);
                                }
                            }

                        }
                        removeVideo(videoContainerWindow.getMediaModel());
                    }
                    // Runs even when there was no tile, so mySelfUserActiveModel is always cleared
                    // for the current user.
                    if (user.equals(router.getLiveRoom().getCurrentUser())) {
                        mySelfUserActiveModel = null;
                    }
                    //下麦提示
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.interactive_class_seat_down_tips, model.getUser().getName()));
                });
        /**
         * 指定用户上麦请求被拒绝
         */
        Disposable activeUserAddDenySubscription = router.getLiveRoom()
                .getOnlineUserVM()
                .getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Shown with a fixed message through the error reminder subject.
                    router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext("上麦人数已满");


                });

        /**
         * 教室同步绘图区域信息
         */
        Disposable playerViewUpdateSubscription = mLiveRoom.getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    // Only ADD actions are handled, and only while tiles exist. The matching seat
                    // tile shows its placeholder, and the window and update are forwarded on
                    // PlayerViewAdd.
                    if (lpPlayerViewUpdateModel.action == null)
                        return;
                    if (mSpeakVideos.isEmpty())
                        return;
                    switch (lpPlayerViewUpdateModel.action) {
                        case ADD:
                            VideoContainerWindow videoContainerWindow = mSpeakVideos.get(lpPlayerViewUpdateModel.id);
                            if (videoContainerWindow == null) break;
                            videoContainerWindow.showPlaceholder();
                            router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(videoContainerWindow.getVideoWindow(), lpPlayerViewUpdateModel));
                            break;
                    }
                });
        // The teacher asks to be made active as soon as setup finishes; the user-active-add
        // handler then creates the teacher's tile.
        if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(mLiveRoom.getCurrentUser());
        }


        // Every handle goes into the same CompositeDisposable, so onDestroy can cancel all of them
        // at once.
        disposables.add( playerViewUpdateSubscription);


        disposables.add(permissionSubscription);
        disposables.add(classStartListener);
        disposables.add(activeUserSubscription);
        disposables.add(userInSubscription);
        disposables.add(userOutSubscription);
        disposables.add(mediaPublishSubscription);
        disposables.add(divideGroupSubscription);
        disposables.add(speakApplySubscription);
        disposables.add(speakResponseSubscription);
        disposables.add(speakApplyDenySubscription);
        disposables.add(awardSubscription);
        disposables.add(micOnSubscription);
        disposables.add(drawingAuthSubscription);
        disposables.add(playerViewRemoveSubscription);
        disposables.add(activeUserAddSubscription);
        disposables.add(activeUserRemoveSubscription);
        disposables.add(activeUserAddDenySubscription);
        disposables.add(onlineUserSubscription);
        disposables.add(pptAuthSubscription);


    }

    /**
     * 分组后同组用户框框,同窗更新
     */
    private void setGroup(Map<String, LPDivideGroupModel.GroupInfo> groups) {
        // Group keys must be numeric strings, because Integer.parseInt turns them into sort
        // positions. Members are user ids matched against the map keys, and every member id is
        // collected so tiles outside any group can have their colour cleared.
        List<String> group = new ArrayList<>();
        for (String key : groups.keySet()) {
            LPDivideGroupModel.GroupInfo groupInfo = groups.get(key);
            for (String str : groupInfo.members) {
                if (mSpeakVideos.containsKey(str)) {
                    mSpeakVideos.get(str).getVideoWindow().setGroupColor(groupInfo.color);
                    mSpeakVideos.get(str).getVideoWindow().setGroupPosition(Integer.parseInt(key));
                }
                group.add(str);
            }
        }
        // Tiles whose user is in no group lose their colour. Their stored group position is left
        // as it was.
        for (String user :
                mSpeakVideos.keySet()) {
            if (group.indexOf(user) == -1) {
                mSpeakVideos.get(user).getVideoWindow().clearGroupColor();
            }
        }
        // The teacher sorts ahead of everyone, and the rest sort by ascending group position:
        // positions 2, 0, 1 end up as 0, 1, 2.
        orderByValue(mSpeakVideos, (o1, o2) -> {
            //老师排在最前面
            if (o1.getVideoWindow().getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                return -1;
            } else if (o2.getVideoWindow().getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                return 1;
            }
            //根据组别进行排序
            return Integer.compare(o1.getVideoWindow().getGroupPosition(), o2.getVideoWindow().getGroupPosition());
        });
        // Asks for a new layout pass after the map order and tile colours change.
        requestLayout();
    }

    /**
     * Used by onDestroy; destroys each tile and empties the map but leaves the child views in
     * place.
     */
    private void clearSpeakVideo() {
        if (mSpeakVideos == null || mSpeakVideos.isEmpty()) return;
        for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
            videoContainerWindow.onDestroy();
        }
        mSpeakVideos.clear();
    }

    /**
     * LinkedHashMap cannot be sorted in place, so its entries are copied, sorted by value with a
     * stable sort, and put back after a clear, giving an iteration order that follows the
     * comparator.
     */
    private <K, V extends Object> void orderByValue(LinkedHashMap<K, V> linkedHashMap, Comparator<? super V> comparator) {
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(linkedHashMap.entrySet());
        Collections.sort(entries, (o1, o2) -> comparator.compare(o1.getValue(), o2.getValue()));

        linkedHashMap.clear();
        for (Map.Entry<K, V> entry : entries) {
            linkedHashMap.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 清除分组框框,同窗更新
     */
    private void cancelGroup() {
        // Only the colours are cleared; map order and group positions stay as they were.
        for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
            videoContainerWindow.getVideoWindow().clearGroupColor();
        }
    }

    /**
     * Children are read by index from 0 to the tile count, so child order has to match
     * addWindow's, with the teacher at index 0. Each while loop runs its body at most once and
     * works like an if on isBoardLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layout with boarder...
        int itemSize = mSpeakVideos.values().toArray().length;
        while (isBoardLayout) {
            for (int i = 0; i < itemSize; ++i) {
                View view = getChildAt(i);
                // The strip is centred: with width 1400, 3 tiles each 200 wide, the offset is
                // (1400 - 600) / 2 = 400 and the tiles start at 400, 600 and 800.
                int lNew = i * view.getMeasuredWidth() + (getMeasuredWidth() - itemSize * view.getMeasuredWidth()) / 2; //居中排列
                int rNew = lNew + view.getMeasuredWidth();
                // The 2 dp top offset matches the 2 dp that onMeasure subtracts from child height.
                view.layout(lNew, DisplayUtils.dip2px(getContext(), 2) + t, rNew, b);
            }
            break;
        }
        while (!isBoardLayout) {
            for (int i = 0; i < itemSize; ++i) {
                View view = getChildAt(i);
                switch (itemSize) {
                    case 1: {
                        //一行一排，第一个,即第一行
                        view.layout(l, t + (getMeasuredHeight() - view.getMeasuredHeight()) / 2, r, b);
                        break;
                    }
                    case 2: {
                        //一行二排
                        view.layout(l + i * (r) / 2, t + (getMeasuredHeight() - view.getMeasuredHeight()) / 2, (i + 1) * (r) / 2, b);

                        break;
                    }
                    case 3: {
                        //三个布局
                        if (i < 2) {
                            // Three tiles: two share the top half, and the third spans r/4 to 3r/4
                            // in the bottom half, so it sits centred.
                            view.layout(l + i * (r) / 2, t, (i + 1) * (r) / 2, b / 2);
                        } else {
                            view.layout(l + r / 4, t + b / 2, r * 3 / 4, b);
                        }
                        break;
                    }
                    case 4:
                        int row = i / 2;
                        int col = i % 2;
                        view.layout(l + col * (r) / 2, t + row * (b) / 2, (col + 1) * (r) / 2, (row + 1) * (b) / 2);
                        break;
                    case 5:
                        //五个布局
                        if (i < 3) {
                            // Five tiles: three across the top half, then two centred in the
                            // bottom half from r/6 to r/2 and from r/2 to 5r/6.
                            row = i / 3;
                            col = i % 3;
                            view.layout(l + col * (r) / 3, t + row * (b) / 2, (col + 1) * (r) / 3, (row + 1) * (b) / 2);
                        } else if (i == 3) {
                            view.layout(l + r / 6, t + b / 2, r / 2, b);
                        } else {
                            view.layout(l + r / 2, t + b / 2, r - r / 6, b);
                        }

                        break;
                    case 6:
                        //六个布局充满上两行
                        row = i / 3;
                        col = i % 3;
                        view.layout(l + col * (r) / 3, t + row * (b) / 2, (col + 1) * (r) / 3, (row + 1) * (b) / 2);
                        break;

                    case 7:
                        // Seven tiles: four across the top half, then three in the bottom half at
                        // eighths, from r/8 to 7r/8, centred.
                        if (i < 4) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 2, (col + 1) * (r) / 4, (row + 1) * (b) / 2);
                        } else if (i == 4) {
                            view.layout(l + r * 1 / 8, t + b * 1 / 2, r * 3 / 8, b * 2 / 2);
                        } else if (i == 5) {
                            view.layout(l + r * 3 / 8, t + b * 1 / 2, r * 5 / 8, b * 2 / 2);
                        } else if (i == 6) {
                            view.layout(l + r * 5 / 8, t + b * 1 / 2, r * 7 / 8, b * 2 / 2);
                        }
                        break;
                    case 8:
                        row = i / 4;
                        col = i % 4;
                        view.layout(l + col * (r) / 4, t + row * (b) / 2, (col + 1) * (r) / 4, (row + 1) * (b) / 2);
                        break;
                    case 9:
                        row = i / 3;
                        col = i % 3;
                        view.layout(l + col * (r) / 3, t + row * (b) / 3, (col + 1) * (r) / 3, (row + 1) * (b) / 3);
                        break;
                    case 10:
                        if (i < 8) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 3, (col + 1) * (r) / 4, (row + 1) * (b) / 3);
                        } else {
                            row = i / 4;
                            // Ten tiles: shifting col by one puts index 8 in column 1 and index 9
                            // in column 2, so the last two are centred in the third row.
                            col = (i + 1) % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 3, (col + 1) * (r) / 4, (row + 1) * (b) / 3);
                        }
                        break;
                    case 11:
                        if (i < 8) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 3, (col + 1) * (r) / 4, (row + 1) * (b) / 3);
                        } else if (i == 8) {
                            // Eleven tiles: the last three fill the third row from r/8 to 7r/8 in
                            // quarter-width steps, centred.
                            view.layout(l + r * 1 / 8, t + b * 2 / 3, r * 3 / 8, b * 3 / 3);
                        } else if (i == 9) {
                            view.layout(l + r * 3 / 8, t + b * 2 / 3, r * 5 / 8, b * 3 / 3);
                        } else {
                            view.layout(l + r * 5 / 8, t + b * 2 / 3, r * 7 / 8, b * 3 / 3);
                        }

                        break;
                    case 12:
                        row = i / 4;
                        col = i % 4;
                        view.layout(l + col * (r) / 4, t + row * (b) / 3, (col + 1) * (r) / 4, (row + 1) * (b) / 3);
                        break;
                    case 13:
                        if (i < 12) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 4, (col + 1) * (r) / 4, (row + 1) * (b) / 4);
                        } else {
                            //最后一个居中
                            int lastItemWidth = r / 4;
                            int indentWidth = (r - lastItemWidth) / 2;
                            view.layout(l + indentWidth, t + b * 3 / 4, indentWidth + lastItemWidth, b);
                        }
                        break;
                    case 14:
                        if (i < 12) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 4, (col + 1) * (r) / 4, (row + 1) * (b) / 4);
                        } else if (i == 12) {
                            // Fourteen tiles: the last two take the middle columns of the bottom
                            // row.
                            view.layout(l + r * 1 / 4, t + b * 3 / 4, r * 2 / 4, b);
                        } else {
                            view.layout(l + r * 2 / 4, t + b * 3 / 4, r * 3 / 4, b);
                        }

                        break;
                    case 15:
                        if (i < 12) {
                            row = i / 4;
                            col = i % 4;
                            view.layout(l + col * (r) / 4, t + row * (b) / 4, (col + 1) * (r) / 4, (row + 1) * (b) / 4);
                        } else if (i == 12) {
                            // Fifteen tiles: the last three start at eighths, from r/8.
                            view.layout(l + r * 1 / 8, t + b * 3 / 4, r * 3 / 8, b);
                        } else if (i == 13) {
                            view.layout(l + r * 3 / 8, t + b * 3 / 4, r * 5 / 8, b);
                        } else {
                            view.layout(l + r * 5 / 8, t + b * 3 / 4, r * 8 / 8, b);
                        }

                        break;
                    case 16:
                        row = i / 4;
                        col = i % 4;
                        view.layout(l + col * (r) / 4, t + row * (b) / 4, (col + 1) * (r) / 4, (row + 1) * (b) / 4);
                        break;
                    default:
                        // Over 16 tiles, or none: four columns and ceil(count / 4) rows of equal
                        // height. lastRows is how many tiles the last row holds, and is 4 when
                        // that row is full.
                        int rows = (int) Math.ceil(itemSize / 4f);
                        row = i / 4;
                        col = i % 4;
                        int lastRows = itemSize % 4 == 0 ? 4 : itemSize % 4;
                        int wight = getMeasuredWidth() / 4;
                        int height = getMeasuredHeight() / rows;
                        // Full rows use the plain grid. For 18 tiles there are 5 rows and lastRows
                        // is 2, so indices 16 and 17 take the centred last-row branches.
                        if (row < rows - 1 || lastRows == 4) {
                            view.layout(l + col * (r) / 4, t + row * height, (col + 1) * (r) / 4, (row + 1) * (height));
                        } else {
                            if (lastRows == 1) {
                                // One leftover tile is a quarter wide and centred, from 1.5 to 2.5
                                // quarter widths.
                                view.layout(l + wight * 3 / 2, t + row * height, wight * 5 / 2, b);

                            } else if (lastRows == 2) {
                                // Two leftover tiles: with r 1200, column 0 spans 300 to 600 and
                                // column 1 spans 600 to 900, so the pair is centred.
                                view.layout(l + r / (lastRows * (lastRows - col)), t + row * height, (r) - r / (2 * lastRows) * (lastRows - col), b);

                            } else if (lastRows == 3) {
                                // Three leftover tiles start at odd eighths: columns 0, 1 and 2
                                // span r/8 to 3r/8, 3r/8 to 5r/8 and 5r/8 to 7r/8.
                                view.layout(l + r / 8 * (2 * col + 1), t + row * height, l + r / 8 * (2 * (col + 1) + 1), b);
                            }
                        }
                        break;
                }


            }
            break;
        }
        // Signalled after every layout pass, so menus tied to tiles can move with their new
        // positions.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0);
    }

    /**
     * Takes the whole size offered by the parent, then gives every child the same AT_MOST size
     * taken from the tile count and layout mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                width,
                height);
        int itemSize = mSpeakVideos.values().toArray().length;
        int rows = (int) Math.ceil(itemSize / 4f);
        int childHeight = height;
        int childWidth = width;
        // children
        while (isBoardLayout) {
            // The strip reserves seven slots: with width 1400, up to 7 tiles get 200 each, and 10
            // tiles get 140 each.
            if (itemSize <= 7) {
                childWidth = width / 7;
            } else {
                childWidth = width / itemSize;
            }
            childHeight = height - DisplayUtils.dip2px(getContext(), 2);
            break;
        }

        while (!isBoardLayout) {
            switch (itemSize) {
                case 1:
                    // One tile keeps the full width with a 9.5 to 16 height: a width of 1600 gives
                    // 950.
                    childHeight = Math.round(childWidth * 9.5f / 16f);
                    break;
                case 2:
                    childWidth = width / 2;
                    childHeight = Math.round(childWidth * 9.5f / 16f);
                    break;
                case 3:
                    childWidth = width / 2;
                    childHeight = height / 2;
                    break;
                case 4:
                    childWidth = width / 2;
                    // Four tiles: each is half the width, and the height is half of 9.5/16 of the
                    // full width.
                    childHeight = Math.round(width * 9.5f / 16f / 2f);
                    break;
                case 5:
                    childWidth = width / 3;
                    childHeight = height / 2;
                    break;
                case 6:
                    childWidth = width / 3;
                    childHeight = height / 2;
                    break;
                case 7:
                    childWidth = width / 4;
                    childHeight = height / 2;
                    break;
                case 8:
                    childWidth = width / 4;
                    childHeight = height / 2;
                    break;
                case 9:
                    childWidth = width / 3;
                    childHeight = height / 3;
                    break;
                case 10:
                    childWidth = width / 4;
                    childHeight = height / 3;
                    break;
                case 11:
                case 12:
                    childWidth = width / 4;
                    childHeight = height / 3;
                    break;
                case 13:
                    childWidth = width / 4;
                    childHeight = height / rows;
                    break;
                case 14:
                    childWidth = width / 4;
                    childHeight = height / rows;
                    break;
                case 15:
                    childWidth = width / 4;
                    childHeight = height / rows;
                    break;
                case 16:
                    childWidth = width / 4;
                    childHeight = height / rows;
                    break;
                default:
                    // Cases 1 to 16 are listed, so only 0 or more than 16 tiles get here. More
                    // than 16 get a quarter width and an equal share of the rows, and 0 measures
                    // no children.
                    if (itemSize >= 13) {
                        childWidth = width / 4;
                        childHeight = height / rows;
                    } else {
                        childHeight = Math.round(childWidth * 9.5f / 16f);
                    }
                    break;
            }
            break;
        }

        // AT_MOST lets a tile be smaller than its slot; onLayout still sets its final bounds.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
        for (int i = 0; i < itemSize; i++) {
            View view = getChildAt(i);
            view.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * Returns false at the first permission not granted, so every permission in the array must be
     * held.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), str)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The context must be an Activity, since it is cast to one. Request code 3 is what the
     * Activity's permission result callback will receive.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(
                (Activity) getContext(),
                permissions,
                3);
    }

    /**
     * Creates at most one tile per user id; a null model or an existing tile does nothing.
     * needPublish decides whether the new tile starts publishing or playing at once, or just shows
     * both icons off.
     */
    private void addVideo(final IMediaModel model, boolean needPublish) {
        if (model == null) return;
        if (mSpeakVideos.containsKey(model.getUser().getUserId())) return;
        IUserModel user = model.getUser();
        VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext());
        videoContainerWindow.setMediaModel(model);
        videoContainerWindow.bindToSeat(this);
        // Only teachers and assistants can award, at most once per 3000 ms: with the last request
        // at 6500 ms, a click at 10000 ms raises the count for that number, say from 2 to 3, and
        // sends it; a click at 11000 ms is ignored.
        videoContainerWindow.getVideoWindow().setAwardClickListener(to -> {
            long current = System.currentTimeMillis();
            // 每三秒只允许给一次奖
            if (router.getLiveRoom().isTeacherOrAssistant() && current - lastRquestAwardTime > 3000) {
                awardRecord.put(to, awardRecord.get(to) == null ? 1 : awardRecord.get(to) + 1);
                router.getLiveRoom().requestAward(to, awardRecord);
                lastRquestAwardTime = current;
            }
        });
        // A teacher tile goes to the front by rebuilding the map, matching addWindow, which
        // inserts the teacher's view at child index 0.
        if (user.getType() == LPConstants.LPUserType.Teacher) {
            LinkedHashMap<String, VideoContainerWindow> tmp = new LinkedHashMap<>(mSpeakVideos);
            mSpeakVideos.clear();
            mSpeakVideos.put(user.getUserId(), videoContainerWindow);
            mSpeakVideos.putAll(tmp);
            LPLogger.d(TAG, "addVideo: type= teacher..." + user.getName() + "...userId=" + user.getUserId()+"...videoOn="+model.isVideoOn()+"....audioOn="+model.isAudioOn());
        } else {
            mSpeakVideos.put(user.getUserId(), videoContainerWindow);
            // Tiles created after an auth or award event pick up the flags and counts saved from
            // it. Award counts are shown only on teacher and assistant clients.
            if (drawingAuthList != null && drawingAuthList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setDrawAuthOn(true);
            }
            if (pptAuthList != null && pptAuthList.contains(user.getNumber())) {
                videoContainerWindow.getVideoWindow().setPPTAuthOn(true);
            }
            if (router.getLiveRoom().isTeacherOrAssistant() && awardRecord.get(user.getNumber()) != null) {
                videoContainerWindow.getVideoWindow().setAwardCount(awardRecord.get(user.getNumber()));
            }
            LPLogger.d(TAG, "addVideo: type= student..." + user.getName() + "...userId=" + user.getUserId()+"...videoOn="+model.isVideoOn()+"....audioOn="+model.isAudioOn());
        }
        addWindow(videoContainerWindow, videoParams);
        if (!needPublish) {
            videoContainerWindow.getVideoWindow().setVideoOn(false);
            videoContainerWindow.getVideoWindow().setAudioOn(false);
            return;
        } else {
            // A local tile publishes once permissions are held, restoring the saved audio and
            // video state after a reconnect. Without permissions it requests them, and the
            // AllowMediaPermissions handler publishes later.
            if (videoContainerWindow.getVideoWindow().isLocalVideo()) {
                if (hasPermissions(pushStreamPermissions)) {
                    Object reEnterROOM = router.getObjectByKey(EventKey.ReEnterRoomSuccess);
                    if (reEnterROOM != null && (boolean) reEnterROOM) {
                        LastLocalAVStateModel lastLocalAVStateModel = (LastLocalAVStateModel) router.getObjectByKey(EventKey.LocalAVState);
                        if (lastLocalAVStateModel != null) {
                            mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(lastLocalAVStateModel.isAudioOn(), lastLocalAVStateModel.isVideoOn());
                            LPLogger.d(TAG, "addVideo: has permissions,publish  reconnect......");
                        }
                    } else {
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser()
                                .getUserId())
                                .getVideoWindow()
                                .publishLocalStream();
                        LPLogger.d(TAG, "addVideo: has permissions,publish......");
                    }
                } else {
                    LPLogger.d(TAG, "addVideo: no permissions,request permissions...");
                    requestPermissions(pushStreamPermissions);
                }
            } else {
                videoContainerWindow.getVideoWindow().playRemoteStream();
                LPLogger.d(TAG, "addVideo: play remote stream......");
            }
        }
    }

    /**
     * Clears the model from mSpeakList, the entry from the map, and the tile and its view.
     * HideVideoMenu is sent even when the user had no tile.
     */
    private void removeVideo(IMediaModel mediaModel) {
        String userId = mediaModel.getUser().getUserId();
        VideoContainerWindow videoContainerWindow = mSpeakVideos.get(userId);
        if (videoContainerWindow != null) {
            mSpeakList.remove(videoContainerWindow.getMediaModel());
            mSpeakVideos.remove(userId);
            videoContainerWindow.onDestroy();
            removeWindow(videoContainerWindow);
        }
        router.getSubjectByKey(EventKey.HideVideoMenu).onNext(mediaModel.getUser());
    }

    // 活跃用户列表是否已初始化完成
    private boolean isInitActiveUserComplete = false;

    // 自动上麦在线用户
    final void requestUpToSeat() {
        // Teacher only. The teacher is seated first, either with a locally added tile or by a
        // request to the server; then, unless backup seats are configured, a seat is requested for
        // each online student.
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
            return;
        // 自动上麦自己
        if (router.getLiveRoom().getMaxActiveUsers() < router.getLiveRoom().getOnlineUserVM().getActiveUserList().size()) {
            LPMediaModel lpMediaModel = new LPMediaModel();
            lpMediaModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
            lpMediaModel.audioOn = false;
            lpMediaModel.videoOn = router.getLiveRoom().isClassStarted();
            lpMediaModel.keepAlive = true;
            mSpeakList.add(lpMediaModel);
            addVideo(lpMediaModel, router.getLiveRoom().isClassStarted());
        } else {
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(router.getLiveRoom().getCurrentUser());
        }
        // 如果设置了备选的话，则也不进行上麦
        if (router.getLiveRoom().getMaxBackUpUsers() > 0) return;
        int count = mLiveRoom.getOnlineUserVM().getUserCount();
        // Assistants and other non-students are logged but never requested.
        for (int i = 0; i < count ; ++i) {
            IUserModel userModel = mLiveRoom.getOnlineUserVM().getUser(i);
            if (userModel.getType() == LPConstants.LPUserType.Student) {
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(userModel);
            }
            LPLogger.d(TAG, "requestUpToSeat: "+userModel.getName());
        }

    }

    // 同步白板窗口
    private void sendSyncPlayView(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        // Does nothing while no one is on stage. A null snapshot becomes an empty position list,
        // and the list is stored in the router in both cases so switchLayoutMode can replay it.
        if (mSpeakList.isEmpty()) return;
        if (lpPlayerViewUpdateModel == null) {
            lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
            lpPlayerViewUpdateModel.all = new ArrayList<>();
            router.setObjectByKey(EventKey.AllPlayerViewList, lpPlayerViewUpdateModel.all);
        } else {
            router.setObjectByKey(EventKey.AllPlayerViewList, lpPlayerViewUpdateModel.all);
        }

        if (lpPlayerViewUpdateModel.all.size() > 0) {
            for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : lpPlayerViewUpdateModel.all) {

                // Positions are kept only for users in mSpeakList. A missing tile is created
                // without starting media, then moved to the board in board layout.
                if (getIUserModel(playerPosition.id) == null) continue;
                if (mSpeakVideos.get(playerPosition.id) == null)
                    addVideo(getIUserModel(playerPosition.id), false);
                VideoContainerWindow videoContainerWindow = mSpeakVideos.get(playerPosition.id);
                if (videoContainerWindow != null) {

                    if (isBoardLayout) {
                        // The same update object is reused with its id overwritten for each
                        // position, so every PlayerViewAdd subscriber receives that one instance.
                        lpPlayerViewUpdateModel.id = playerPosition.id;
                        videoContainerWindow.showPlaceholder();
                        router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(videoContainerWindow.getVideoWindow(), lpPlayerViewUpdateModel));

                    }
                }


            }
        }
    }

    /**
     * Linear search of mSpeakList by user id; returns the first media model found, or null.
     */
    private IMediaModel getIUserModel(String userId) {
        for (IMediaModel iMediaModel : mSpeakList) {
            if (iMediaModel.getUser().getUserId().equals(userId)) {
                return iMediaModel;
            }
        }
        return null;
    }



    /**
     * Maps a user number to a user model, checking the current user first and then each online
     * user by index; returns null when no one matches.
     */
    public IUserModel getSpeakModelWithUserNumber(String userNumber) {
        if (router.getLiveRoom().getCurrentUser().getNumber().equals(userNumber)) return router.getLiveRoom().getCurrentUser();
        int count = mLiveRoom.getOnlineUserVM().getUserCount();
        for (int j = 0; j < count; j++) {
            if (userNumber.equals(mLiveRoom.getOnlineUserVM().getUser(j).getNumber()))
                return mLiveRoom.getOnlineUserVM().getUser(j);
        }
        return null;
    }


    /**
     * The cast means only VideoContainerWindow may be added here. A teacher's view goes to child
     * index 0 so onLayout, which reads children by index, places it first.
     */
    @Override
    public void addWindow(IWindow window, FrameLayout.LayoutParams layoutParams) {
        if (((VideoContainerWindow) window).getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher) {
            addView(window.getView(), 0, layoutParams);
        } else {
            addView(window.getView(), layoutParams);
        }
    }

    /**
     * 设置框框形状
     */
    public void switchLayoutMode(boolean b) {
        // Stores the mode. Switching to board layout replays the stored player positions as ADD
        // updates; it stops early when none are stored or no tiles exist, and skips positions
        // whose user has no tile.
        this.isBoardLayout = b;
        if (b) {
            if (router.getObjectByKey(EventKey.AllPlayerViewList) == null) return;
            // A copy of the stored list is iterated, and the one update object is filled again for
            // each position before being forwarded.
            List<LPPlayerViewUpdateModel.PlayerPosition> playerPositionList = new ArrayList<>((Collection<LPPlayerViewUpdateModel.PlayerPosition>) router.getObjectByKey(EventKey.AllPlayerViewList));
            LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
            lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.ADD;
            for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : playerPositionList) {
                lpPlayerViewUpdateModel.all = playerPositionList;
                lpPlayerViewUpdateModel.id = playerPosition.id;
                lpPlayerViewUpdateModel.mediaId = playerPosition.mediaId;
                if (lpPlayerViewUpdateModel.action == null)
                    return;
                if (mSpeakVideos.isEmpty())
                    return;
                VideoContainerWindow videoContainerWindow = mSpeakVideos.get(lpPlayerViewUpdateModel.id);
                if (videoContainerWindow == null) continue;
                videoContainerWindow.showPlaceholder();
                router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(videoContainerWindow.getVideoWindow(), lpPlayerViewUpdateModel));
            }

        }
    }

    public boolean isBoardLayout() {
        return isBoardLayout;
    }

    /**
     * When the drag layer resets a video, the matching seat tile takes it back; users without a
     * tile are ignored.
     */
    public void setVideoDragLayer(VideoDragLayer videoDragLayer) {
        this.videoDragLayer = videoDragLayer;
        this.videoDragLayer.setOnVideoResetListener((userId, videoWindow) -> {
            if (mSpeakVideos.containsKey(userId)) {
                mSpeakVideos.get(userId).backToSeat(videoWindow);
            }
        });
    }

    private VideoDragLayer videoDragLayer;

    public VideoDragLayer getDragLayer() {
        return videoDragLayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed before tiles are destroyed, so no handler can run against the
        // state being cleared.
        disposables.dispose();
        clearSpeakVideo();
        awardRecord.clear();
        videoDragLayer = null;
        mLiveRoom = null;
    }

}
