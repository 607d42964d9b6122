/*
 * Declares the room server contract that RoomServerImpl fulfils. Request methods each build and
 * send one JSON frame, the sendXxx and responseXxx methods answer prompts from the server, and the
 * getObservableOfXxx methods expose typed streams of incoming frames. A caller subscribes to the
 * matching stream before sending a _req so the _res is not missed. In RoomServerImpl, repeated
 * getter calls return the same cached stream for a message type.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.*;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Room server channel: each request sends one frame, each observable emits the frames of one
 * message type.
 */
public interface RoomServer {
    String getCurrentIpAddress();

    /**
     * In RoomServerImpl the passed object is changed in place: class_id, user_id and timestamp are
     * added to it before it is sent.
     */
    void sendRequest(JsonObject request);

    void requestBroadcastCache(String key);

    /**
     * cache and isGlobal go out as 1 or 0; requestRecordCourse reuses this method with key
     * "cloud_record" and both flags set.
     */
    void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean isGlobal);

    void requestUserState(String userNumber);

    void requestUserActive();

    /**
     * count and lastPosition are sent unchanged as "count" and "last_position"; the reply arrives
     * on getObservableOfUserMore.
     */
    void requestUserMore(int count, int lastPosition);

    void requestAddActiveUser(IUserModel user);

    void requestRemoveActiveUser(IUserModel user);

    void requestGroupInfoReq();

    void requestDocAll();

    void requestDocAdd(LPDocumentModel doc);

    void requestDocDel(String docId);

    void requestDocUpdate(LPResRoomDocUpdateModel model);

    void requestPageChange(String docId, int page);

    void requestPageAdd();

    /**
     * The page number is sent under the key "page_id", not "page".
     */
    void requestPageDel(int page);

    /**
     * When smallBlackboard is true the message type gains an "s_" prefix, giving
     * "s_shape_all_req"; the shape methods below use the flag the same way.
     */
    void requestShapeAll(String docId, int page, String layer, boolean smallBlackboard);

    void requestShapeAdd(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    /**
     * Also accepts a single-shape model; RoomServerImpl wraps it into a one-element shape list
     * before sending.
     */
    void requestShapeUpdate(LPResRoomModel model, boolean smallBlackboard);

    void requestShapeAppend(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    void requestShapeLaser(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    void requestShapeDel(LPResRoomShapeDelModel model, boolean smallBlackboard);

    void requestMediaPublish(LPMediaModel media);

    void requestMediaRepublish(LPMediaModel media);

    void requestMediaPublishReq(LPMediaPublishReqModel model);

    /**
     * userId is sent under the key "publisher_id".
     */
    void requestMediaUnPublish(String roomId, String userId, String session);

    void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model);

    void sendRemoteControl(String userId, boolean audioOn, boolean videoOn);

    void requestStuSpeakApply(LPUserModel user);

    /**
     * agree gives speak_state 0 and audio_on 1; refusal gives speak_state 1 and audio_on 0.
     */
    void responseStuSpeakApply(LPUserModel user, boolean agree);

    /**
     * isSet true sends "student_ppt_auth_trigger", false sends "student_ppt_auth_req"; the drawing
     * method below follows the same rule.
     */
    void requestStudentPPTAuth(boolean isSet, LPResRoomStudentPPTAuthModel model);

    void requestStudentDrawingAuth(boolean isSet, LPReRoomStudentAuthModel model);

    void requestSwitchPresenter(String userId);

    void requestForbidChat(LPUserModel from, LPUserModel to, long duration);

    void requestForbidList();

    void requestKickOutUser(String userNumber);

    void requestQuestionSend(LPUserModel from, String content);

    void requestQuestionPullReq(LPQuestionPullReqModel model);

    void requestAnswerStart(LPAnswerModel model);

    /**
     * revoke goes out as is_revoke 1 or 0, and time goes out unchanged as end_time.
     */
    void requestAnswerEnd(boolean revoke, long time);

    void requestAnswerPullReq(String id);

    void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId);

    /**
     * Sent as a cached, global "cloud_record" broadcast, not as a message type of its own; params
     * may be null.
     */
    void requestRecordCourse(boolean record, LPConstants.LPUserType userType, Map<String, Object> params);

    void requestCloudRecordStartProcessing();

    void responseRollCall();

    /**
     * agree is passed through as an int, without any conversion.
     */
    void sendSpeakInviteRes(int agree);

    void sendClassTime(long startTime, long endTime);

    void sendQuizReq(String userNumber);

    /**
     * Each getter returns the cached, shared stream for one message type; this one follows
     * "user_active_add".
     */
    Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPReRoomAnswerPullResModel> getObservableOfAnswerPullRes();

    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPJsonModel> getObservableOfBroadcastCache();

    Observable<LPJsonModel> getObservableOfBroadcastReceive();

    Observable<LPResRoomModel> getObservableOfClassEnd();

    Observable<LPResRoomModel> getObservableOfClassStart();

    Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch();

    Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing();

    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();

    Observable<LPResRoomDocAddModel> getObservableOfDocAdd();

    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    Observable<LPResRoomDocDelModel> getObservableOfDocDel();

    Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfo();

    Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange();

    /**
     * Follows "login_conflict" frames.
     */
    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();

    Observable<LPMediaModel> getObservableOfMedia();

    Observable<LPMediaModel> getObservableOfMediaExt();

    Observable<LPMediaModel> getObservableOfMediaPublishDeny();

    Observable<LPResRoomMediaPublishResModel> getObservableOfMediaPublishRes();

    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl();

    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny();

    Observable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPMediaModel> getObservableOfMediaRepublishDeny();

    Observable<LPMediaModel> getObservableOfMediaRepublishExt();

    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPRoomDocPageModel> getObservableOfPageAdd();

    Observable<LPResRoomPageChangeModel> getObservableOfPageChange();

    Observable<LPRoomDocPageModel> getObservableOfPageDel();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Observable<LPResRoomRollCallModel> getObservableOfRollCall();

    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes();

    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply();

    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny();

    Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth();

    Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth();

    Observable<LPResRoomActiveUserListModel> getObservableOfUserActive();

    Observable<LPResRoomUserCountModel> getObservableOfUserCountChange();

    Observable<LPResRoomUserInModel> getObservableOfUserIn();

    Observable<LPResRoomUserMoreModel> getObservableOfUserMore();

    Observable<LPResRoomUserOutModel> getObservableOfUserOut();

    Observable<LPResRoomUserStateModel> getObservableOfUserState();

    /**
     * The shape streams are built with the emitter's smallBlackboard flag set to true; every other
     * stream uses false.
     */
    Observable<LPResRoomShapeSingleModel> getObservableOfShapeAdd();

    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate();

    Observable<LPResRoomShapeSingleModel> getObservableOfShapeAppend();

    Observable<LPResRoomShapeSingleModel> getObservableOfShapeLaser();

    Observable<LPResRoomShapeDelModel> getObservableOfShapeDel();

    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll();

    Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive();

    Observable<LPResRoomCodeOnlyModel> getObservableOfCallService();


    Observable<LPJsonModel> getObservableOfAward();

    /**
     * Follows "login_res", the reply to RoomServerImpl.requestLogin.
     */
    Observable<LPResRoomLoginModel> getObservableOfLogin();
}
