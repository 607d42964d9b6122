/*
 * Implements the live-room facade that app code uses once a room is entered. It owns one
 * SDKContextImpl, kept in roomManager, and forwards most queries, commands and event streams to
 * it, to its global view model, or to its room server or web server. Entry goes through enterRoom
 * or enterRoomById: each seeds the room info and the current user, starts the file logger and runs
 * the initial task queue. reconnect and switchRoom first discard the cached feature view models
 * and then start their own task queues. Several admin commands refuse an assistant whose admin
 * rights lack the needed flag and return error -13 without sending anything.
 */
package com.baijiayun.livecore.context;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPGiftModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IFreeCallResultModel;
import com.baijiayun.livecore.models.imodels.IGiftModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.SurveyVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSurveyViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.log.BJFileLog;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each cached view model field is null until its getter first runs, and is null again after
 * destroyViewModels. The context in roomManager is shared by every view model built here.
 */
public class LiveRoomImpl implements LiveRoom {
    /**
     * Receives the role and already-started errors from requestClassStart and requestClassEnd.
     * setOnLiveRoomListener also hands it to the context as its error listener, and quitRoom
     * clears it.
     */
    private OnLiveRoomListener roomListener;
    /**
     * Only quitRoom sets this to true, and isQuit reports it. The constructor sets it to false
     * when it builds the context.
     */
    private boolean quit = false;

    /**
     * One instance is shared by all callers of newShapeVM. Each later caller is added to it as
     * another receiver instead of getting a new view model.
     */
    private ShapeVM shapeVM;

    private QuizVM quizVM;
    private ToolBoxVM toolBoxVM;
    private DocListVM docListVM;
    private OnlineUserVM onlineUserVM;
    private SpeakQueueVM speakQueueVM;
    private ChatVM chatVM;
    private SurveyVM surveyVM;

    /**
     * The context every method reads. The constructor creates it. Apart from the constructor, only
     * getCloudRecordStatus, getCustomerSupportDefaultExceptionMessage, getOnlineUserVM,
     * getSpeakQueueVM and quitRoom check it for null before use.
     */
    SDKContextImpl roomManager;
    io.reactivex.disposables.Disposable compositeDisposable;

    /**
     * Builds the context with the SDK-wide deploy type. It then registers this room with the
     * hubble manager and stores the page-open time in epoch milliseconds under time_page_open. All
     * of this happens before any enterRoom call.
     */
    public LiveRoomImpl(Context context) {
        if (roomManager == null) {
            roomManager = new SDKContextImpl(context, LiveSDK.getDeployType());
            quit = false;
        }
        LPHubbleManager hubbleManager = roomManager.getHubbleManager();
        hubbleManager.initLiveRoom(LiveRoomImpl.this);
        hubbleManager.enterRoomPayloadPut("time_page_open", String.valueOf(System.currentTimeMillis()));
    }



    /**
     * Creates the bj_live_log folder under the app's external files directory if it is missing,
     * points BJFileLog at that folder and starts it. Both enterRoom variants call this after the
     * current user is built, and then log that user.
     */
    private void initLogger() {
        File dir = new File(roomManager.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "bj_live_log");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders. Its boolean result is not checked,
            // so a failure shows up only later in BJFileLog.
            dir.mkdirs();
        }
        BJFileLog.setLogDirPath(dir.getAbsolutePath());
        BJFileLog.start(roomManager.getContext());
        BJFileLog.d(LiveRoomImpl.class, "-------------------------------------------enterRoom----------------------------------------------------");
    }

    @Override
    public boolean isLiveRoom() {
        return true;
    }

    private Resources getResources() {
        return roomManager.getContext().getResources();
    }

    /**
     * Assigned only in startInitialTask. reconnect and switchRoom start their own queues without
     * storing them, so this keeps the queue from the first entry.
     */
    LPSDKTaskQueue initialTaskQueue;
    int retryCount = 0;

    /**
     * Destroys each cached view model that exists and nulls its field, so the next getter builds a
     * fresh one on the reset context. quitRoom calls it, and reconnect and switchRoom call it
     * before they rebuild sessions. newPPTVM instances are never cached, so they are not destroyed
     * here.
     */
    private void destroyViewModels() {
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }

        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }

        if (docListVM != null) {
            docListVM.destroy();
            docListVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (surveyVM != null) {
            surveyVM.destroy();
            surveyVM = null;
        }
        if (quizVM != null) {
            quizVM.destroy();
            quizVM = null;
        }
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
            toolBoxVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }

    /********************************************************************/
    /************************管理员权限用户调用******************************/
    @Override
    public LPError forbidChat(IUserModel userModel, long duration) {
        // An assistant gets -13 and nothing is sent only when its admin auth model is loaded and
        // forbidAndKick is false. Teachers, students, and assistants whose auth model is still
        // null fall through and send. Success returns null.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick) {
            return LPError.getNewError(-13L);
        }
        roomManager.getGlobalVM().forbidSingleChat(userModel, duration);
        return null;
    }

    /*********************************************************************/

    @Override
    public LPAdminAuthModel getAdminAuth() {
        // The permission checks in this class treat a null result here as no restriction.
        return roomManager.getGlobalVM().getAdminAuth();
    }

    @Override
    public IUserModel getCurrentUser() {
        return roomManager.getCurrentUser();
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return roomManager.getRoomInfo().roomType;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return roomManager.getRoomInfo().mediaType;
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return roomManager.getTemplateType();
    }

    @Override
    public long getRoomId() {
        // After enterRoomById this starts as the id passed in. enterRoom by code installs a new
        // LPRoomInfo without setting it.
        return roomManager.getRoomInfo().roomId;
    }

    @Override
    public String getRoomTitle() {
        return roomManager.getRoomInfo().title;
    }

    @Override
    public String getRoomBackgroundUrl() {
        return roomManager.getRoomInfo().roomBackgroundUrl;
    }

    @Override
    public String getWhiteboardBackgroundUrl() {
        return roomManager.getRoomInfo().whiteboardUrl;
    }

    @Override
    public int getCurrentUserCount() {
        return roomManager.getGlobalVM().getCurrentUserCount();

    }

    @Override
    public boolean isTeacher() {
        return roomManager.isTeacher();
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        return roomManager.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return roomManager.isTeacherOrAssistant();
    }

    @Override
    public boolean isAudition() {
        return roomManager.isAudition();
    }

    @Override
    public boolean isParentRoom() {
        return roomManager.isParentRoom();
    }

    @Override
    public boolean isSupportMixedStreaming() {
        return roomManager.isSupportMixStreaming();
    }

    @Override
    public int getGroupId() {
        return roomManager.getGroupId();
    }


    @Override
    public boolean isProEnvironment() {
        // The match is exact and case-sensitive. A null specialEnvironment gives false because
        // equals is called on the literal.
        return "pro".equals(roomManager.getEnterRoomConfig().specialEnvironment);
    }

    @Override
    public boolean isWWWEnvironment() {
        return TextUtils.isEmpty(roomManager.getEnterRoomConfig().specialEnvironment) || "www".equals(roomManager.getEnterRoomConfig().specialEnvironment.toLowerCase());
    }

    @Override
    public boolean getForbidStatus() {
        // Reads the same forbid-all flag that getForbidAllChatStatus returns.
        return roomManager.getGlobalVM().getForbidAllStatus();
    }

    @Override
    public boolean getForbidAllAudioStatus() {
        return roomManager.getGlobalVM().getForbidAllAudioStatus();
    }

    @Override
    public boolean getForbidAllChatStatus() {
        return roomManager.getGlobalVM().getForbidAllStatus();
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        return roomManager.getGlobalVM().getForbidRaiseHandStatus();
    }


    /************************observable***********************/
    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        // UserInMapper, built with this room, converts each raw user-in event before it reaches
        // subscribers.
        return roomManager.getGlobalVM().getPublishSubjectUserIn().map(new UserInMapper(this));
    }

    @Override
    public Observable<String> getObservableOfUserOut() {
        // Subscribers get only the id of the user who left; the rest of the out event is dropped.
        return roomManager.getGlobalVM().getPublishSubjectUserOut().map(LiveRoomImpl::getUserOutId);
    }

    private static String getUserOutId(LPResRoomUserOutModel roomUserOut) {
        return roomUserOut.userId;
    }

    @Override
    public Observable<Integer> getObservableOfUserNumberChange() {
        return roomManager.getGlobalVM().getPublishSubjectUserCount();
    }

    @Override
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return roomManager.getGlobalVM().getObservableOfAdminAuth();
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        return roomManager.getGlobalVM().getPublishSubjectAnnouncement();
    }

    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return roomManager.getGlobalVM().getPublishSubjectOfAward();
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        return roomManager.getGlobalVM().getPublishSubjectForbidChatUser().map(LiveRoomImpl::toForbidChatModel);
    }

    /**
     * An identity upcast: the event object is passed on unchanged and typed as the interface.
     * toGiftModel and toFreeCallResultModel work the same way.
     */
    private static IForbidChatModel toForbidChatModel(LPRoomForbidChatModel forbidChat) {
        return forbidChat;
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return roomManager.getGlobalVM().getPublishSubjectForbidList();
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        return roomManager.getGlobalVM().getObservableOfRedPacket();
    }

    @Override
    public Observable<IGiftModel> getObservableOfGift() {
        // Unlike most streams here, this one comes from the room server's gift-receive stream,
        // reached through createRoomServer, and not from the global view model.
        return roomManager.createRoomServer().getObservableOfGiftReceive().map(LiveRoomImpl::toGiftModel);
    }

    private static IGiftModel toGiftModel(LPResRoomGiftReceiveModel giftReceive) {
        return giftReceive;
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return roomManager.getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        // The debug-log write happens inside map. It therefore runs once per subscriber for every
        // conflict event, not once per event.
        return roomManager.getGlobalVM().getPublishSubjectOfLoginConflict().map(this::onLoginConflict);
    }

    /**
     * Writes an entry to the debug log, prefixed with the current epoch milliseconds, then returns
     * the same conflict object.
     */
    private ILoginConflictModel onLoginConflict(LPResRoomLoginConflictModel conflict) {
        roomManager.updateDebugLog(String.valueOf(System.currentTimeMillis()) + "#登录冲突");
        return conflict;
    }

    @Override
    public Observable<Integer> getObservableOfReconnected() {
        return roomManager.getReLoginPublishSubject().map(LiveRoomImpl::toReconnectCount);
    }

    /**
     * Maps every re-login event to 0, whatever value the subject carried.
     */
    private static Integer toReconnectCount(Integer i) {
        return 0;
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return roomManager.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return roomManager.getGlobalVM().getPublishSubjectClassStart();
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return roomManager.getGlobalVM().getObservableOfCloudRecordStatus();
    }

    @Override
    public boolean getCloudRecordStatus() {
        // Returns false instead of throwing when the context or its global view model is absent.
        if (roomManager != null && roomManager.getGlobalVM() != null) {
            return roomManager.getGlobalVM().getCloudRecordStatus();
        }
        return false;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return roomManager.getRoomInfo().autoStartCloudRecord;
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitch() {
        return roomManager.getGlobalVM().getPublishSubjectClassSwitch();
    }

    @Override
    public boolean isClassStarted() {
        return roomManager.getGlobalVM().isClassStarted();
    }

    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return roomManager.getGlobalVM().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionLike() {
        return roomManager.getGlobalVM().getDualTeacherLike();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionGold() {
        return roomManager.getGlobalVM().getDualTeacherGold();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionBomb() {
        return roomManager.getGlobalVM().getDualTeacherBomb();
    }

    @Override
    public Observable<String> getDualTeacherUserStarChange() {
        return roomManager.getGlobalVM().getDualTeacherInteraction();
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return roomManager.getGlobalVM().getPublishSubjectMuteAllMic();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        // Delivery moves to the Android main thread. Only this stream, the divide-group stream and
        // the forbid-all-audio stream switch threads here; the others arrive on whatever thread
        // emits them.
        return roomManager.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public LPError sendBroadcast(String event, Object value, boolean cache) {
        return roomManager.getGlobalVM().sendBroadCast(event, value, cache);
    }

    @Override
    public LPError requestBroadcastCache(String event) {
        return roomManager.getGlobalVM().requestBroadcastCache(event);
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return roomManager.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return roomManager.getGlobalVM().getPublishSubjectForBroadcastCacheRev();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllChatStatus(){
        return roomManager.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return roomManager.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public Observable<LPPresenterLossRateModel> getObservableOfLPPresenterLossRate() {
        return roomManager.getGlobalVM().getObservableOfPresenterLossRate();
    }

    @Override
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lossRateModel) {
        roomManager.getGlobalVM().sendPresenterUplinkLossRate(lossRateModel);
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return roomManager.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return roomManager.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public void sendSpeakInvite(int response) {
        roomManager.getGlobalVM().sendSpeakInviteRes(response);
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return roomManager.getGlobalVM().getQuestionForbidStatus();
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return roomManager.getGlobalVM().getObservableOfQuestionPublish();
    }

    @Override
    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return roomManager.getGlobalVM().getObservableOfQuestionQueue();
    }

    @Override
    public LPError sendQuestion(String content) {
        // Null, empty and whitespace-only text is rejected with error -29 before anything is sent.
        // For example, three spaces pass isEmpty but trim to empty and are rejected. Otherwise the
        // global view model's result is returned.
        if (!TextUtils.isEmpty(content) && !content.trim().isEmpty()) {
            return roomManager.getGlobalVM().sendQuestion(content);
        }
        return new LPError(-29L, "问答内容不能为空！");
    }

    @Override
    public Observable<Boolean> getObservableOfQuickMuteAllStudentMic() {
        return roomManager.getGlobalVM().getObservableOfQuickMute();
    }

//==================================================================================================================== monitor part

    @Override
    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return roomManager.getGlobalVM().getObservableOfDivideGroup().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void requestDivideGroup(LPDivideGroupModel divideGroupModel) {
        roomManager.getGlobalVM().requestDivideGroup(divideGroupModel);
    }

    @Override
    public LPError requestForbidAllChat(boolean forbidAll) {
        // Applies the same assistant check as forbidChat, keyed on forbidAndKick. The error return
        // means the forbid-all request is never sent.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidAndKick) {
            return LPError.getNewError(-13L);
        }
        roomManager.getGlobalVM().requestForbidAllChat(forbidAll);
        return null;
    }

    @Override
    public void requestForbidRaiseHand(boolean forbidRaiseHand) {
        roomManager.getGlobalVM().requestForbidRaiseHand(forbidRaiseHand);
    }

    @Override
    public LPError requestCloudRecord(boolean openRecord) {
        // Applies the same assistant check as forbidChat, keyed on the cloudRecord right. It
        // returns null whether or not the recording request succeeds.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().cloudRecord) {
            return LPError.getNewError(-13L);
        } else {
            roomManager.getGlobalVM().requestCloudRecord(openRecord);
        }
        return null;
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        return roomManager.getGlobalVM().requestCloudRecordStartProcessing();
    }

    @Override
    public void requestForbidList() {
        roomManager.getGlobalVM().requestForbidList();
    }

    @Override
    public void requestKickOutUser(String userId) {
        roomManager.getGlobalVM().requestKickOutUser(userId);
    }

    @Override
    public LPError changeRoomAnnouncement(String content, String options) {
        // Announcement changes are gated on the notice right. An assistant without it gets -13 and
        // no room-server request is made.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().notice) {
            return LPError.getNewError(-13L);
        }
        // This goes through the room server, not the global view model.
        roomManager.createRoomServer().requestNoticeChange(content, options);
        return null;
    }

    @Override
    public LPError changeRoomAnnouncement(int id, String content, String options) {
        // This is the id-targeted variant, with the same notice-right gate as the overload above.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().notice) {
            return LPError.getNewError(-13L);
        }
        roomManager.createRoomServer().requestNoticeChange(id, content, options);
        return null;
    }


    @Override
    public void requestAnnouncement() {
        roomManager.createRoomServer().requestNotice();
    }

    @Override
    public void requestAnnouncement(int id) {
        roomManager.createRoomServer().requestNotice(id);
    }

    @Override
    public void requestForbidAllAudio(boolean forbidAllAudio) {
        // The room-wide flag request is always sent first. Only when forbidding does the loop
        // below also send each non-teacher speaker a remote media control message; lifting the ban
        // sends only the flag.
        roomManager.getGlobalVM().requestForbidAllAudio(forbidAllAudio);
        if (forbidAllAudio) {
            //发送互动课媒体禁闭事件
            for (IMediaModel mediaModel : getSpeakQueueVM().getSpeakQueueList()) {
                if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                    continue;
                }
                LPResRoomMediaControlModel liveRoomMediaControl = new LPResRoomMediaControlModel();
                // The cast requires each speaker's user to be an LPUserModel instance; any other
                // implementation throws ClassCastException.
                liveRoomMediaControl.user = (LPUserModel) mediaModel.getUser();
                // forbidAllAudio is true inside this branch, so audio_on is always false here. The
                // speaker's current video state is copied unchanged.
                liveRoomMediaControl.audio_on = !forbidAllAudio;
                liveRoomMediaControl.video_on = mediaModel.isVideoOn();
                // For example, an audio-only student gets speak_state 1 and a student with the
                // camera on gets 0.
                liveRoomMediaControl.speak_state = forbidAllAudio && !mediaModel.isVideoOn() ? 1 : 0;
                roomManager.createRoomServer().requestMediaRemoteControlTrigger(liveRoomMediaControl);
            }
        }
    }

    @Override
    public void quickMuteAllStudentMic(boolean quitMode) {
        roomManager.getGlobalVM().requestQuickMuteAllStudentMic(quitMode);
    }

    @Override
    public void requestClassStart() {
        // If the login model already reports the class started, error -15 goes to the listener
        // (when one is set) and no request is sent.
        if (roomManager.getRoomLoginModel().started) {
            if (roomListener != null) {
                roomListener.onError(LPError.getNewError(-15L, getResources().getString(R.string.lp_class_already_start_hint, getResources().getString(R.string.lp_override_class_start))));
            }
            return;
        }
        // Only a teacher sends the start request. Every other role gets -13 through the listener,
        // or nothing happens if no listener is set.
        if (roomManager.getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            // Maps the recorder's current definition to the code sent to the server: LOW 0, HIGH
            // 2, _720 4, _1080 6. Any other value leaves it at -1.
            int definition = -1;
            switch (getRecorder().getVideoDefinition()) {
                case LOW:
                    definition = 0;
                    break;
                case HIGH:
                    definition = 2;
                    break;
                case _720:
                    definition = 4;
                    break;
                case _1080:
                    definition = 6;
                    break;
            }
            // The first argument is always 0. The partner config's large-class definition is sent
            // with the definition code.
            roomManager.createRoomServer().requestClassStart(0, definition, roomManager.getPartnerConfig().largeClassDefinition);
        } else {
            if (roomListener != null) {
                roomListener.onError(new LPError(-13L, getResources().getString(R.string.lp_class_start_hint, getResources().getString(R.string.lp_override_role_teacher), getResources().getString(R.string.lp_override_class_start))));
            }
        }
    }

    @Override
    public void requestClassEnd() {
        // Only a teacher sends the end request. Others get -13 only when a listener is set;
        // otherwise the call does nothing.
        if (roomManager.getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            roomManager.createRoomServer().requestClassEnd();
        } else if (roomListener != null) {
            roomListener.onError(new LPError(-13L,
                    getResources().getString(R.string.lp_class_end_hint, getResources().getString(R.string.lp_override_role_teacher), getResources().getString(R.string.lp_override_class_end))));
        }
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener onRollCallListener) {
        roomManager.getGlobalVM().setOnRollCallListener(onRollCallListener);
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        // Stored locally for the class start and end errors and also passed to the context as its
        // error listener. Passing null clears both.
        roomListener = listener;
        roomManager.setErrorListener(roomListener);
    }

    @Override
    public void setOnWebrtcStreamStats(int type, OnWebrtcStreamStatsListener listener) {
        roomManager.getAVManager().setOnWebrtcStreamStats(type, listener);
    }


    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdateModel) {

        roomManager.getGlobalVM().requestPlayerViewUpdate(playerViewUpdateModel);
    }
    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate(){
        return roomManager.getGlobalVM().getPlayerViewUpdate();
    }
    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate(){
        return roomManager.getGlobalVM().getObservableOfPlayerViewUpdate();
    }

    @Override
    public void requestAuthPaintColor(Map<String, String> authColor) {
        roomManager.getGlobalVM().requestAuthPaintColor(authColor);
    }

    @Override
    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return roomManager.getGlobalVM().getObservableOfAuthPaintColor();
    }

    @Override
    public Map<String, String> getAuthPaintColor() {
        return roomManager.getGlobalVM().getAuthPaintColor();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllAudioStatus() {
        return roomManager.getGlobalVM().getObservableOfForbidAllAudioSubscribe().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode layoutMode) {
        roomManager.getGlobalVM().requestRoomLayoutSwitch(layoutMode);

    }

    @Override
    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomManager.getGlobalVM().getObservableOfRoomLayoutSwitch();
    }

    @Override
    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomManager.getGlobalVM().getRoomLayoutSwitchSubscribe();
    }

    @Override
    public Observable<LPShortResult> requestRedPacketStudent() {
        // A web request keyed by room id, room token, the current user's number and the partner
        // id.
        return roomManager.getWebServer().requestRedPacketStudent(roomManager.getRoomInfo().roomId, roomManager.getRoomToken(), roomManager.getCurrentUser().number, roomManager.getPartnerId());
    }
    @Override
    public Observable<LPShortResult> requestCloudRobRedPacket(int redpacketId){
        // The request body carries the current user's id, number, name and numeric type code; the
        // packet id is sent separately.
        JsonObject params = new JsonObject();
        params.addProperty("id", roomManager.getCurrentUser().userId);
        params.addProperty("number", roomManager.getCurrentUser().number);
        params.addProperty("name", roomManager.getCurrentUser().name);
        params.addProperty("type",roomManager.getCurrentUser().getType().getType());
        return roomManager.getWebServer().requestCloudRobRedPacket(roomManager.getRoomInfo().roomId, roomManager.getRoomToken(), redpacketId,params);
    }


    @Override
    public String getCustomerSupportDefaultExceptionMessage() {
        // Returns null instead of throwing when the context or either config is missing.
        if (roomManager != null && roomManager.getEnterRoomConfig() != null
                && roomManager.getPartnerConfig() != null) {
            return roomManager.getPartnerConfig().customerDefaultExceptionMessage;
        }
        return null;
    }

    @Override
    public String getCustomizeTeacherLabel() {
        return roomManager.getPartnerConfig().teacherLabel;
    }

    @Override
    public String getCustomizeAssistantLabel() {
        return roomManager.getPartnerConfig().assistantLabel;
    }



    @Override
    public int getMaxActiveUsers() {
        return roomManager.getRoomInfo().maxActiveUsers;
    }

    @Override
    public int getMaxBackUpUsers() {
        return roomManager.getRoomInfo().maxBackupUsers;
    }

    @Override
    public void sendGift(float amount, int type) {
        // Teachers cannot send gifts; the call returns without sending anything or reporting an
        // error.
        if (getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            return;
        }
        LPResRoomGiftReceiveModel giftReceiveModel = new LPResRoomGiftReceiveModel();
        // The gift goes from the current user to the teacher user held by the context and is
        // stamped with the current epoch milliseconds. If no teacher user is set, to is whatever
        // getTeacherUser returns.
        giftReceiveModel.from = roomManager.getCurrentUser();
        giftReceiveModel.gift = new LPGiftModel();
        giftReceiveModel.gift.amount = amount;
        giftReceiveModel.gift.type = type;
        giftReceiveModel.gift.timestamp = System.currentTimeMillis();
        giftReceiveModel.to = roomManager.getTeacherUser();
        roomManager.createRoomServer().requestGiftSend(giftReceiveModel);
    }

    @Override
    public void requestAward(String awardKey, HashMap<String, Integer> awardRecord) {
        // The current user's number identifies who is awarded; the key and the record map are
        // passed through unchanged.
        roomManager.createRoomServer().requestAward(getCurrentUser().getNumber(), awardKey, awardRecord);
    }

    @Override
    public void sendJSCommonRoomRequest(String request) {
        roomManager.createRoomServer().sendCommonRequest(request);
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall() {
        return roomManager.createRoomServer().getObservableOfCallService().map(LiveRoomImpl::toFreeCallResultModel);
    }

    private static IFreeCallResultModel toFreeCallResultModel(LPResRoomCodeOnlyModel callResult) {
        return callResult;
    }


    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return roomManager.getPartnerConfig();
    }


    @Override
    public LPFeatureConfig getFeatureConfig() {
        return roomManager.getFeatureConfig();
    }

    @Override
    public DocListVM getDocListVM() {
        // Created on the first call and cached until destroyViewModels. quizVM, toolBoxVM, chatVM
        // and surveyVM follow the same pattern.
        if (docListVM == null) {
            docListVM = new LPDocListViewModel(roomManager);
        }
        return docListVM;
    }

    @Override
    public QuizVM getQuizVM() {
        if (quizVM == null) {
            quizVM = new LPQuizViewModel(roomManager);
        }
        return quizVM;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new LPToolBoxViewModel(roomManager);
        }
        return toolBoxVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        // Returns null when there is no context. Building it also creates and starts the speak
        // queue view model, which is passed in with the global view model.
        if (roomManager == null) {
            return null;
        }
        if (onlineUserVM == null) {
            onlineUserVM = new LPOnlineUsersViewModel(roomManager, roomManager.getGlobalVM(), getSpeakQueueVM());
        }
        return onlineUserVM;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        // Unlike the other view models, this one is started right after construction, before it is
        // cached and returned.
        if (speakQueueVM == null) {
            if (roomManager == null) {
                return null;
            }
            speakQueueVM = new LPSpeakQueueViewModel(roomManager);
            speakQueueVM.start();
        }
        return speakQueueVM;
    }

    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new LPChatViewModel(roomManager);
        }
        return chatVM;
    }

    @Override
    public SurveyVM getSurveyVM() {
        if (surveyVM == null) {
            surveyVM = new LPSurveyViewModel(roomManager);
        }
        return surveyVM;
    }

    @Override
    public IUserModel getTeacherUser() {
        return roomManager.getTeacherUser();
    }

    @Override
    public IUserModel getPresenterUser() {
        // Reads the speakQueueVM field directly, so it never creates a speak queue. It falls back
        // to the teacher when no queue exists yet or the queue has no presenter id.
        if (speakQueueVM == null) {
            return getTeacherUser();
        }
        if (TextUtils.isEmpty(speakQueueVM.getPresenter())) {
            return getTeacherUser();
        }
        // A match in the speak queue wins. Otherwise the online-user view model is asked, which
        // may create it, and its result for that id is returned as is.
        for (IMediaModel mediaModel : speakQueueVM.getSpeakQueueList()) {
            if (mediaModel.getUser().getUserId().equals(speakQueueVM.getPresenter())) {
                return mediaModel.getUser();
            }
        }
        return getOnlineUserVM().getUserById(speakQueueVM.getPresenter());
    }


    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener lpShapeReceiverListener) {
        // The first call builds the shape view model and may create the doc list view model along
        // the way. Later calls register the listener on the cached instance. The cast holds
        // because only this method assigns shapeVM.
        if (shapeVM == null) {
            shapeVM = new LPShapeViewModel(roomManager, getDocListVM(), lpShapeReceiverListener);
        } else {
            ((LPShapeViewModel) shapeVM).addShapeReceiver(lpShapeReceiverListener);
        }
        return shapeVM;
    }

    @Override
    public LPError loadMoreQuestions() {
        return roomManager.getGlobalVM().requestPullQuestions();
    }

    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface fragment) {
        // Not cached: each call returns a new view model that shares the cached doc list view
        // model. destroyViewModels does not clean these up.
        return new LPPPTViewModel(fragment, roomManager, getDocListVM());
    }


    public io.reactivex.subjects.PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return roomManager.getGlobalVM().getPublishSubjectOfDebugVideo();

    }

    public io.reactivex.subjects.PublishSubject<String> getJSCommandNotifier() {
        return roomManager.createRoomServer().getObservableOfJSCommandNotifier();
    }

    public LPLoginModel getMasterLoginModel() {
        return roomManager.getMasterInfo();
    }

    public LPResRoomLoginModel getRoomLoginModel() {
        return roomManager.getRoomLoginModel();
    }

    @Override
    public boolean isUseWebRTC() {
        return roomManager.getAVManager().isUseWebRTC();
    }

    @Override
    public String getWebRTCToken() {
        // A missing token entry becomes the string "null" through String.valueOf instead of a null
        // reference.
        return String.valueOf(roomManager.getMasterInfo().webRTCInfo.get("token"));
    }

    public String getRoomToken() {
        return roomManager.getRoomToken();
    }

    @Override
    public boolean isHasMoreQuestions() {
        return roomManager.getGlobalVM().isHasMoreQuestions();
    }

    public boolean isAssistant() {
        // The permission checks above use this. It reads the current user's type, so it needs the
        // user that enterRoom or enterRoomById creates.
        return roomManager.getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * Points at bjy.log inside the same bj_live_log folder that initLogger creates.
     */
    @Override
    public String getAVLogFilePath() {
        // The media engine keeps no log file of its own here; the room's file log is returned.
        return new File(roomManager.getContext().getExternalFilesDir(null), "bj_live_log" + File.separator + "bjy.log").getAbsolutePath();
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return roomManager.getGlobalVM().getObservableOfBlockedUser();
    }

    public List<String> getBackupPicHosts() {
        return roomManager.getBackupPicHosts();
    }

    public String getDefaultPicHost() {
        return roomManager.getDefaultPicHost();
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return roomManager.getGlobalVM().getPublishSubjectDebug();
    }


    @Override
    public LPPlayer getPlayer() {
        return roomManager.getAVManager().getPlayer();
    }

    @Override
    public LPRecorder getRecorder() {
        return roomManager.getAVManager().getRecorder();
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    @Override
    public void quitRoom() {
        // quit is set before teardown, so isQuit already returns true while the view models and
        // the context are being destroyed.
        quit = true;
        destroyViewModels();
        if (roomManager != null) {
            // The log entry includes the room id and user id only when room info exists; otherwise
            // a bare leave entry is written. In both cases it is written before the context is
            // destroyed.
            if (roomManager.getRoomInfo() != null) {
                roomManager.updateDebugLog(System.currentTimeMillis() + "#" + roomManager.getRoomInfo().roomId + "-" + roomManager.getCurrentUser().getUserId() + "-离开教室");
            } else {
                roomManager.updateDebugLog(System.currentTimeMillis() + "#离开教室");
            }
            roomManager.onDestroy();
        }
        // The listener is dropped only after the context is destroyed, and the file log stops
        // last, so the teardown can still be logged.
        roomListener = null;
        BJFileLog.stop();
    }

    @Override
    public void reconnect(LPLaunchListener listener) {
        // The order matters: drop the cached view models, reset the context for reconnection,
        // register the new launch listener, then build and start the reconnect queue.
        // ReconnectTask reports to that same listener.
        destroyViewModels();
        roomManager.reconnect();
        roomManager.setLaunchListener(listener);
        roomManager.createReconnectTaskQueue(new ReconnectTask(this, listener)).start();
    }

    @Override
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String filePath, String chunkNum, String time, String explain, String page, int screenWidth, int screenHeight, int updateViewWidth, String canvasJson) {
        return roomManager.getWebServer().uploadScreenshot(filePath, chunkNum, time, explain, page, screenWidth, screenHeight, updateViewWidth, canvasJson);
    }

    @Override
    public Observable<LPShortResult> requestCloudRedPacketRankList(int redpacketId) {
        JsonObject params = new JsonObject();
        params.addProperty("room_id", roomManager.getRoomInfo().roomId);
        params.addProperty("partner_id", roomManager.getPartnerId());
        params.addProperty("red_package_id", redpacketId);
        params.addProperty("token", roomManager.getRoomToken());
        return roomManager.getWebServer().requestCloudRedPacketRankList(roomManager.getRoomInfo().roomId, roomManager.getRoomToken(), redpacketId,roomManager.getPartnerId());
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        // The room id is sent as a decimal string.
        return roomManager.getWebServer().requestIsCloudRecordAllowed(String.valueOf(roomManager.getRoomInfo().roomId));
    }

    @Override
    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus() {

        return roomManager.getWebServer().requestPlaybackProcessStatus(String.valueOf(roomManager.getRoomInfo().roomId));
    }

    @Override
    public Observable<LPExpReportProgressModel> requestExpReportProgress() {
        // ExpReportMapper, built with this room, converts each progress result. The task request
        // below returns the web result without mapping.
        return roomManager.getWebServer().requestExpReportProgress(getRoomId(), roomManager.getRoomToken()).map(new ExpReportMapper(this));
    }


    @Override
    public Observable<LPExpReportTaskModel> requestExpReportTask() {
        return roomManager.getWebServer().requestExpReportTask(getRoomId(), roomManager.getRoomToken());

    }

    @Override
    public boolean isGenerateCourseReport() {
        return roomManager.isGenerateCourseReport();
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        // Only the value 1 counts as on; 0 or any other value gives false.
        return roomManager.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public String[] getAuditionTip() {
        return roomManager.getAuditionEndInfo();
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        return roomManager.getRoomInfo().templateType;
    }


    @Override
    public void switchRoom(LPLaunchListener listener) {
        // Follows the same order as reconnect, but it resets sessions instead of reconnecting and
        // runs the room task queue with a SwitchRoomTaskListener.
        destroyViewModels();
        roomManager.resetSessions();
        roomManager.setLaunchListener(listener);
        roomManager.createRoomTaskQueue(new SwitchRoomTaskListener(this, listener)).start();
    }

    //--------------------------------------------

    public void enterRoom(String code, String nickName, LPLaunchListener launchListener) {
        // Code entry without a user type or avatar; both are passed on as null.
        enterRoom(code, nickName, null, null, launchListener);
    }

    public void enterRoom(String code, String nickName, LPConstants.LPUserType userType, String avatar, LPLaunchListener launchListener) {
        // A new LPRoomInfo replaces any previous one. Entry by code leaves roomId unset and
        // creates the user with id -1 and a null number.
        LPRoomInfo lpRoomInfo = new LPRoomInfo();
        roomManager.setRoomInfo(lpRoomInfo);
        roomManager.createCurrentUser(-1, null, nickName, avatar, userType);
        roomManager.setEnterCode(code);
        // A teacher who enters also becomes the context's teacher user, which getTeacherUser,
        // getPresenterUser and sendGift read.
        if (userType == LPConstants.LPUserType.Teacher) {
            roomManager.setTeacherUser(roomManager.getCurrentUser());
        }
        // The logger starts after the user exists, so the next line can write that user's details.
        initLogger();
        String userStr = roomManager.getCurrentUser().toString();
        BJFileLog.d(LiveRoomImpl.class, "enterRoom code=" + code + ", user=" + userStr);
        startInitialTask(launchListener);
    }

    public void enterRoomById(long roomId, int userId, String userNumber, String nickname, LPConstants.LPUserType userType, String avatar, String password, LPLaunchListener launchListener) {
        // Same sequence as enterRoom, except it seeds the room id, the password, and a
        // caller-given user id and number, and sets no enter code.
        LPRoomInfo lpRoomInfo = new LPRoomInfo();
        lpRoomInfo.roomId = roomId;
        roomManager.setRoomInfo(lpRoomInfo);
        roomManager.setPassword(password);

        roomManager.createCurrentUser(userId, userNumber, nickname, avatar, userType);
        // Only a teacher is recorded as the context's teacher user at entry.
        if (userType == LPConstants.LPUserType.Teacher) {
            roomManager.setTeacherUser(roomManager.getCurrentUser());
        }
        initLogger();

        String userStr = roomManager.getCurrentUser().toString();
        BJFileLog.d(LiveRoomImpl.class, "enterRoom roomId=" + roomId + ", user=" + userStr);
        startInitialTask(launchListener);
    }

    /**
     * The launch listener is registered on the context before the queue is created. The queue is
     * then kept in initialTaskQueue and started, and EnterRoomTaskListener, given this room and
     * the listener, reports its progress.
     */
    private void startInitialTask(LPLaunchListener launchListener) {
        roomManager.setLaunchListener(launchListener);

        initialTaskQueue = roomManager.createInitialTaskQueue(new EnterRoomTaskListener(this, launchListener));

        initialTaskQueue.start();
    }

}
