package com.baijiayun.livecore.context;

import android.support.annotation.Nullable;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IFreeCallResultModel;
import com.baijiayun.livecore.models.imodels.IGiftModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.SurveyVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public surface of a live classroom for app code. It covers entering and leaving (reconnect,
 * switch, quit), room, role and environment queries, and many features such as announcements,
 * broadcasts, class start and end, chat and audio forbidding, questions, red packets, gifts,
 * awards, groups and dual-teacher interactions. Most features pair a request member with an RxJava
 * Observable member on the same topic. Some requests return an LPError, others return void or an
 * Observable of the response model. Feature-specific work is also exposed through view-model
 * getters such as getChatVM and getQuizVM.
 */
public interface LiveRoom {

    // ===SDK相关===
    void reconnect(LPLaunchListener listener);

    /**
     * Takes the same LPLaunchListener type that LPSDKContext.setLaunchListener accepts, so launch
     * progress for a switch is reported through that listener.
     */
    void switchRoom(LPLaunchListener listener);

    void quitRoom();

    boolean isLiveRoom();

    /**
     * 获取分组id
     *
     * @return
     */
    int getGroupId();

    /**
     * 是否是分组老师或分组助教
     *
     * @return
     */
    boolean isGroupTeacherOrAssistant();

    boolean isGenerateCourseReport();

    /**
     * 是否是主教室
     *
     * @return
     */
    boolean isParentRoom();

    /**
     * 是否是老师
     *
     * @return
     */
    boolean isTeacher();

    /**
     * 获取当前用户
     *
     * @return
     */
    IUserModel getCurrentUser();

    /**
     * 是否是老师或助教角色
     *
     * @return
     */
    boolean isTeacherOrAssistant();

    int getCurrentUserCount();


    //SDK Events
    void setOnLiveRoomListener(OnLiveRoomListener listener);
    /**
     * 是否是生产环境
     *
     * @return
     */
    boolean isProEnvironment();

    boolean isWWWEnvironment();

    /**
     * 获取教室id
     *
     * @return
     */
    long getRoomId();

    String getRoomTitle();

    /**
     * 获取教室背景
     *
     * @return
     */
    String getRoomBackgroundUrl();

    /**
     * 获取白板背景
     *
     * @return
     */
    String getWhiteboardBackgroundUrl();

    /**
     * 获取WebRTC token
     *
     * @return
     */
    String getWebRTCToken();

    /**
     * requestAuthPaintColor and getObservableOfAuthPaintColor use the same Map<String, String>
     * shape, so one color map format travels through all three.
     */
    Map<String, String> getAuthPaintColor();

    boolean isUseWebRTC();

    boolean isSupportMixedStreaming();

    /**
     * 自定义的助教称谓
     *
     * @return
     */
    String getCustomizeAssistantLabel();

    String getCustomizeTeacherLabel();

    /**
     * Returns LPError so the caller sees a rejected change at once, without subscribing to
     * getObservableOfAnnouncementChange.
     */
    LPError changeRoomAnnouncement(String title, String content);

    /**
     * The int type here is the same kind of value requestAnnouncement(int) takes.
     */
    LPError changeRoomAnnouncement(int type, String title, String content);

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    void requestAnnouncement();

    void requestAnnouncement(int type);

    LPFeatureConfig getFeatureConfig();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    String getCustomerSupportDefaultExceptionMessage();

    @Nullable LPError requestBroadcastCache(String key);

    @Nullable LPError sendBroadcast(String key, Object content, boolean isInnerMessage);

    /**
     * Live broadcasts and cached ones arrive on separate Observables of the same LPKVModel type,
     * so a caller needing both must subscribe to each.
     */
    Observable<LPKVModel> getObservableOfBroadcast();

    Observable<LPKVModel> getObservableOfBroadcastCache();

    Observable<Map<String, String>> getObservableOfAuthPaintColor();


    void requestAuthPaintColor(Map<String, String> colors);

    Observable<IUserInModel> getObservableOfUserIn();

    Observable<String> getObservableOfUserOut();

    // LifeCycle Events
    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    Observable<Integer> getObservableOfUserNumberChange();

    Observable<Integer> getObservableOfClassStart();

    void requestClassStart();

    Observable<Integer> getObservableOfClassEnd();

    void requestClassEnd();

    Observable<Integer> getObservableOfClassSwitch();

    /**
     * A plain boolean read at call time; getObservableOfClassStart and getObservableOfClassEnd are
     * the members that emit over time.
     */
    boolean isClassStarted();

    boolean isQuit();


    // SpeakQueue

    void sendSpeakInvite(int operateType);

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<Integer> getObservableOfReconnected();

    //webrtc

    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

    /**
     * Snapshot counterpart of getObservableOfPlayerViewUpdate, returning a single model instead of
     * a stream.
     */
    LPPlayerViewUpdateModel getPlayerViewUpdate();


    void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdate);

    boolean isAudition();

    String[] getAuditionTip();


    Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch();

    void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode mode);

    /**
     * Snapshot of the layout mode, next to the stream returned by getObservableOfRoomLayoutSwitch.
     */
    LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe();

    LPConstants.LPRoomType getRoomType();

    void setOnWebrtcStreamStats(int time, OnWebrtcStreamStatsListener listener);

    LPConstants.LPMediaType getRoomMediaType();

    LPConstants.TemplateType getTemplateType();

    LPConstants.SmallClassTemplateType getSmallClassTemplateType();

    int getMaxActiveUsers();

    int getMaxBackUpUsers();

    Observable<Boolean> getObservableOfCloudRecordStatus();

    /**
     * Boolean snapshot of what getObservableOfCloudRecordStatus streams.
     */
    boolean getCloudRecordStatus();

    LPAdminAuthModel getAdminAuth();

    Observable<LPAdminAuthModel> getObservableOfAdminAuth();

    LPError forbidChat(IUserModel targetUser, long duration);

    /**
     * Returns LPError for an immediate outcome, while requestIsCloudRecordAllowed answers
     * asynchronously with an LPCheckRecordStatusModel.
     */
    LPError requestCloudRecord(boolean shouldRecord);

    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    Observable<LPQuestionPubModel> getObservableOfQuestionPublish();

    /**
     * Read at call time; loadMoreQuestions reports its own outcome as an LPError rather than
     * through this flag.
     */
    boolean isHasMoreQuestions();

    LPError sendQuestion(String content);

    Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue();

    Observable<Boolean> getObservableOfQuestionForbidStatus();

    LPError loadMoreQuestions();

    // im
    Observable<Boolean> getObservableOfIsSelfChatForbid();

    Observable<IForbidChatModel> getObservableOfForbidChat();

    Observable<Boolean> getObservableOfForbidAllChatStatus();

    void requestKickOutUser(String userId);

    /**
     * Boolean snapshots; getObservableOfIsSelfChatForbid and getObservableOfForbidAllChatStatus
     * carry the same kind of Boolean over time.
     */
    boolean getForbidStatus();

    boolean getForbidAllChatStatus();

    void requestForbidList();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    LPError requestForbidAllChat(boolean forbidAllChat);

    IUserModel getPresenterUser();

    IUserModel getTeacherUser();

    Observable<LPExpReportProgressModel> requestExpReportProgress();

    Observable<LPExpReportTaskModel> requestExpReportTask();

    Observable<Boolean> getObservableOfShareDesktop();

    String getAVLogFilePath() ;

    Observable<Boolean> getObservableOfPlayMedia();

    // 红包
    Observable<LPRedPacketModel> getObservableOfRedPacket();

    Observable<LPShortResult> requestRedPacketStudent();

    Observable<LPShortResult> requestCloudRedPacketRankList(int page);

    Observable<LPShortResult> requestCloudRobRedPacket(int redpacketId);

    // gift
    Observable<IGiftModel> getObservableOfGift();

    /**
     * price is a float, so values such as 0.1 are stored as binary approximations, not exact
     * decimals.
     */
    void sendGift(float price, int giftId);

    Observable<Boolean> getObservableOfQuickMuteAllStudentMic();

    void quickMuteAllStudentMic(boolean forbidAllVideo);

    Observable<Boolean> getObservableOfForbidAllAudioStatus();

    void requestForbidAllAudio(boolean forbid);

    Observable<Boolean> getObservableOfForbidRaiseHand();

    boolean getForbidRaiseHandStatus();

    void requestForbidRaiseHand(boolean forbid);

    /**
     * Several adjacent parameters share the String or int type, so the compiler will not catch
     * arguments passed in the wrong order.
     */
    Observable<LPUploadScreenshotResult> uploadScreenshot(String filePath, String filePrefix, String paramValue,
                                       String url, String quality, int width, int height,
                                       int format, String fileId);

    DocListVM getDocListVM();

    SpeakQueueVM getSpeakQueueVM();

    ChatVM getChatVM();

    ToolBoxVM getToolBoxVM();

    QuizVM getQuizVM();

    SurveyVM getSurveyVM();

    void setOnRollCallListener(OnPhoneRollCallListener listener);


    Observable<LPInteractionAwardModel> getObservableOfAward();

    void requestAward(String userId, HashMap<String, Integer> userIds);

    /**
     * Unlike the get...VM members, this takes a receiver listener on each call and is named as a
     * factory.
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    Observable<LPResRoomDebugModel> getObservableOfDebug();

    OnlineUserVM getOnlineUserVM();

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionLike();

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionBomb();

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionGold();

    Observable<String> getDualTeacherUserStarChange();

    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    <T extends LPRecorder> T getRecorder();

    LPPlayer getPlayer();

    Observable<LPPresenterLossRateModel> getObservableOfLPPresenterLossRate();

    void sendPresenterUplinkLossRate(LPPresenterLossRateModel lpPresenterLossRateModel);

    Observable<LPDivideGroupModel> getObservableOfDivideGroup();

    void requestDivideGroup(LPDivideGroupModel lpDivideGroupModel);

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    /**
     * Returns int, unlike the boolean getCloudRecordStatus, so it can represent more than two
     * states.
     */
    int getAutoStartCloudRecordStatus();

    // js通信
    void sendJSCommonRoomRequest(String data);

    boolean getForbidAllAudioStatus();

    boolean getAutoOpenCameraStatus();

    Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing();

    // 回放进度查询
    Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus();


    Observable<IFreeCallResultModel> requestFreeCall();
}
