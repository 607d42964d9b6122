/*
 * Implements the room server client on top of LPWSServer. connect() adds the group to the connect
 * parameters and starts a 30-second heartbeat. Every outgoing frame passes through sendRequest,
 * which adds class and user identity and a timestamp. Incoming text flows through onMessage to the
 * debug listener, then a raw-text subject, then the base class. Typed inbound streams are built
 * lazily and cached per message type, and the heartbeat handle tells onClose whether a drop was
 * requested; setConnectParams and setGroupId must come before connect() to take effect.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.IDebugSignallingListener;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.*;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Room server client. Requests follow X_req -> X_res (answered to the sender) and X_trigger -> X
 * (fanned out to the room); every frame carries message_type, class_id and user_id.
 */
public class RoomServerImpl extends LPWSServer implements RoomServer {
    /**
     * Each key holds the stream built by the first getter call for it, so a message type must
     * always be paired with the same model class.
     */
    private final Map<String, Observable<?>> observables = new ConcurrentHashMap<>();
    private final PublishSubject<BJWebSocketClient> connectionEvents = PublishSubject.create();
    /**
     * Starts as an immutable empty map, so connect() must copy it before adding group_id, and
     * sendRequest adds no class_id or user_id until setConnectParams is called.
     */
    private Map<String, Object> connectParams = Collections.emptyMap();
    private IDebugSignallingListener eventListener;
    /**
     * Defaults to 0, so connect() sends "group_id":"0" unless setGroupId was called.
     */
    private int groupId;
    /**
     * Non-null from the first connect() until disconnect(); onClose uses it to tell an unexpected
     * drop from a requested one.
     */
    private Disposable heartbeat;
    /**
     * Receives every inbound frame as raw text before the base class handles it; as a
     * PublishSubject it gives subscribers only frames that arrive after they subscribe.
     */
    private final PublishSubject<String> jsCommandNotifier = PublishSubject.create();

    public RoomServerImpl() {
        super();
        setClientName("room-server");
    }

    /**
     * The map is stored by reference, so later changes by the caller show up in the next connect()
     * and in every sendRequest.
     */
    public void setConnectParams(HashMap<String, Object> params) {
        this.connectParams = params;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setEventListener(IDebugSignallingListener listener) {
        this.eventListener = listener;
    }

    /**
     * Emits the client each time the connection drops without a disconnect() call.
     */
    public Observable<BJWebSocketClient> getObservableOfConnectionEvent() {
        return connectionEvents;
    }

    @Override
    public void connect() {
        // The copy keeps group_id out of the stored map and avoids writing into the immutable
        // empty default; for example, groupId 3 adds "group_id":"3" to this connection only.
        HashMap<String, Object> params = new HashMap<>(connectParams);
        params.put("group_id", String.valueOf(groupId));
        wsClient.setConnectParams(params);
        super.connect();
        // The null check stops a reconnect from starting a second timer; the first heart_beat goes
        // out 30 seconds after connect, then one every 30 seconds until disconnect().
        if (heartbeat == null) {
            heartbeat = Observable.interval(30, 30, TimeUnit.SECONDS).subscribe(tick -> sendRequest(message("heart_beat")));
        }
    }

    @Override
    public void disconnect() {
        // The heartbeat is cleared before the base disconnect so that the close which follows is
        // not reported on the connection event stream.
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        super.disconnect();
    }

    @Override
    public void onClose(BJWebSocketClient wsClient) {
        // Only closes that happen while the heartbeat is live, between connect() and disconnect(),
        // are reported; a close after disconnect() is dropped.
        if (heartbeat != null) connectionEvents.onNext(wsClient);
    }

    @Override
    public void onMessage(BJWebSocketClient wsClient, String text) {
        // The listener and the raw-text subject run before super.onMessage, so they see each frame
        // whatever the base class then does with it.
        if (eventListener != null) eventListener.onDebugSignalling("rs_receive:" + text);
        jsCommandNotifier.onNext(text);
        super.onMessage(wsClient, text);
    }

    /**
     * Two-argument form for ordinary streams; it passes false as smallBlackboard.
     */
    @SuppressWarnings("unchecked")
    private <T> Observable<T> observable(Class<T> clazz, String key) {
        return observable(clazz, key, false);
    }

    @SuppressWarnings("unchecked")
    private <T> Observable<T> observable(Class<T> clazz, String key, boolean smallBlackboard) {
        // computeIfAbsent builds the stream at most once per key, and the cast is unchecked, so a
        // later call with the same key but another class gets the first stream. share() keeps one
        // emitter registration while any subscriber remains.
        return (Observable<T>) observables.computeIfAbsent(key,
                k -> Observable.create(new LPWSResponseEmitter<>(this, clazz, key, smallBlackboard)).share());
    }

    /**
     * Builds a fresh object on each call, so frames never share state; sendRequest adds the common
     * fields later.
     */
    private JsonObject message(String type) {
        JsonObject json = new JsonObject();
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, type);
        return json;
    }

    private static String layerPrefix(boolean smallBlackboard) {
        // For example, true turns "shape_add_trigger" into "s_shape_add_trigger"; false leaves the
        // type unchanged.
        return smallBlackboard ? "s_" : "";
    }

    @Override
    public void sendRequest(JsonObject request) {
        // class_id from the connect parameters always replaces any class_id in the request,
        // written as a string; an integer 1234 becomes "1234".
        if (connectParams.containsKey("class_id")) request.addProperty("class_id", String.valueOf(connectParams.get("class_id")));
        // user_id is only added when the request has none, so a user_id the caller already set is
        // kept.
        if (connectParams.containsKey("user_id") && !request.has("user_id")) request.addProperty("user_id", String.valueOf(connectParams.get("user_id")));
        // timestamp is milliseconds since the epoch at send time, unless the request already
        // carries one.
        if (!request.has("timestamp")) request.addProperty("timestamp", System.currentTimeMillis());
        String text = LPJsonUtils.toString(request);
        // Any frame whose text contains "heart_beat" anywhere is kept out of the debug log, not
        // only the heartbeat frame itself.
        if (eventListener != null && !text.contains("heart_beat")) eventListener.onDebugSignalling("rs_send:" + text);
        wsClient.sendMessage(text);
    }

    /**
     * Parses a ready-made JSON string, then sends it with the same added fields as every other
     * request.
     */
    public void sendCommonRequest(String request) {
        sendRequest(LPJsonUtils.toJsonObject(request));
    }

    /**
     * The reply arrives on getObservableOfLogin as "login_res". The whole user model goes under
     * "user", and checkTeacherUnique becomes 1 or 0.
     */
    public void requestLogin(String title, LPConstants.LPSpeakState speakState, LPUserModel user, String token,
                             int teacherLinkType, int linkTypeConsistency, String partnerId, boolean checkTeacherUnique) {
        JsonObject json = message("login_req");
        json.addProperty("class_name", title);
        json.addProperty("speak_state", speakState.getType());
        json.add("user", LPJsonUtils.toJsonObject(user));
        json.addProperty("token", token);
        json.addProperty("teacher_link_type", teacherLinkType);
        json.addProperty("link_type_consistency", linkTypeConsistency);
        json.addProperty("partner_id", partnerId);
        json.addProperty("check_teacher_unique", checkTeacherUnique ? 1 : 0);
        sendRequest(json);
    }

    @Override
    public void requestBroadcastCache(String key) {
        JsonObject json = message("broadcast_cache_req");
        json.addProperty("key", key);
        sendRequest(json);
    }

    @Override
    public void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean isGlobal) {
        JsonObject json = message("broadcast_send");
        json.addProperty("key", key);
        json.add("value", value);
        // Booleans go out as 1 or 0, as in the other frames this class builds.
        json.addProperty("cache", cache ? 1 : 0);
        json.addProperty("global", isGlobal ? 1 : 0);
        sendRequest(json);
    }

    @Override
    public void requestUserState(String userNumber) {
        JsonObject json = message("user_state_req");
        json.addProperty("user_number", userNumber);
        sendRequest(json);
    }

    @Override
    public void requestUserActive() {
        sendRequest(message("user_active_req"));
    }

    @Override
    public void requestUserMore(int count, int lastPosition) {
        JsonObject json = message("user_more_req");
        json.addProperty("count", count);
        json.addProperty("last_position", lastPosition);
        sendRequest(json);
    }

    @Override
    public void requestAddActiveUser(IUserModel user) {
        // The whole user model is serialised under "user"; the server's answer arrives on the
        // active-user add or add-deny stream.
        JsonObject json = message("user_active_add_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    @Override
    public void requestRemoveActiveUser(IUserModel user) {
        JsonObject json = message("user_active_remove_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    @Override
    public void requestGroupInfoReq() {
        sendRequest(message("group_info_req"));
    }

    @Override
    public void requestDocAll() {
        sendRequest(message("doc_all_req"));
    }

    @Override
    public void requestDocAdd(LPDocumentModel doc) {
        JsonObject json = message("doc_add_trigger");
        json.add("doc", LPJsonUtils.toJsonObject(doc));
        sendRequest(json);
    }

    @Override
    public void requestDocDel(String docId) {
        JsonObject json = message("doc_del_trigger");
        json.addProperty("doc_id", docId);
        sendRequest(json);
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel model) {
        // The model's own fields form the frame body, and message_type is written last, so it
        // replaces any field of that name. The other model-based requests below follow the same
        // pattern.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "doc_update_trigger");
        sendRequest(json);
    }

    @Override
    public void requestPageChange(String docId, int page) {
        JsonObject json = message("page_change_trigger");
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        sendRequest(json);
    }

    @Override
    public void requestPageAdd() {
        sendRequest(message("page_add_trigger"));
    }

    @Override
    public void requestPageDel(int page) {
        JsonObject json = message("page_del_trigger");
        // The page number goes out under the key "page_id".
        json.addProperty("page_id", page);
        sendRequest(json);
    }

    @Override
    public void requestShapeAll(String docId, int page, String layer, boolean smallBlackboard) {
        // The prefix goes on the type only, so both blackboards send the same fields under
        // different message types.
        JsonObject json = message(layerPrefix(smallBlackboard) + "shape_all_req");
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        json.addProperty("layer", layer);
        sendRequest(json);
    }

    /**
     * Shared by the shape triggers: serialise the model, then set the type with its prefix, for
     * example "s_shape_del_trigger".
     */
    private void sendShape(String type, LPResRoomModel model, boolean smallBlackboard) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, layerPrefix(smallBlackboard) + type);
        sendRequest(json);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        sendShape("shape_add_trigger", model, smallBlackboard);
    }

    @Override
    public void requestShapeUpdate(LPResRoomModel model, boolean smallBlackboard) {
        // A single shape is rewritten as a multiple-shape model with one entry, copying docId,
        // page and layer, so shape_update_trigger always carries a shape list. The list is an
        // immutable singletonList.
        if (model instanceof LPResRoomShapeSingleModel) {
            LPResRoomShapeSingleModel single = (LPResRoomShapeSingleModel) model;
            LPResRoomShapeMultipleModel multiple = new LPResRoomShapeMultipleModel();
            multiple.docId = single.docId;
            multiple.page = single.page;
            multiple.layer = single.layer;
            multiple.shapeList = Collections.singletonList(single.shape);
            model = multiple;
        }
        sendShape("shape_update_trigger", model, smallBlackboard);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        sendShape("shape_append_trigger", model, smallBlackboard);
    }

    @Override
    public void requestShapeLaser(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        sendShape("shape_laser_trigger", model, smallBlackboard);
    }

    @Override
    public void requestShapeDel(LPResRoomShapeDelModel model, boolean smallBlackboard) {
        sendShape("shape_del_trigger", model, smallBlackboard);
    }

    @Override
    public void requestMediaPublish(LPMediaModel media) {
        JsonObject json = LPJsonUtils.toJsonObject(media);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "media_publish_trigger");
        sendRequest(json);
    }

    @Override
    public void requestMediaRepublish(LPMediaModel media) {
        JsonObject json = LPJsonUtils.toJsonObject(media);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "media_republish_trigger");
        sendRequest(json);
    }

    @Override
    public void requestMediaPublishReq(LPMediaPublishReqModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "media_publish_req");
        sendRequest(json);
    }

    @Override
    public void requestMediaUnPublish(String roomId, String userId, String session) {
        JsonObject json = message("media_unpublish_trigger");
        json.addProperty("room_id", roomId);
        // userId goes out as "publisher_id", next to room_id and session.
        json.addProperty("publisher_id", userId);
        json.addProperty("session", session);
        sendRequest(json);
    }

    @Override
    public void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "media_remote_control_trigger");
        sendRequest(json);
    }

    @Override
    public void sendRemoteControl(String userId, boolean audioOn, boolean videoOn) {
        // "to" names the target user, and audioOn and videoOn become 1 or 0.
        JsonObject json = message("media_remote_control_res");
        json.addProperty("to", userId);
        json.addProperty("audio_on", audioOn ? 1 : 0);
        json.addProperty("video_on", videoOn ? 1 : 0);
        sendRequest(json);
    }

    @Override
    public void requestStuSpeakApply(LPUserModel user) {
        JsonObject json = message("speak_apply_trigger");
        json.add("from", LPJsonUtils.toJsonObject(user));
        sendRequest(json);
    }

    @Override
    public void responseStuSpeakApply(LPUserModel user, boolean agree) {
        JsonObject json = message("speak_apply_res_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        // The two flags move in opposite directions: agree gives speak_state 0 and audio_on 1,
        // refuse gives speak_state 1 and audio_on 0.
        json.addProperty("speak_state", agree ? 0 : 1);
        json.addProperty("audio_on", agree ? 1 : 0);
        sendRequest(json);
    }

    @Override
    public void requestStudentPPTAuth(boolean isSet, LPResRoomStudentPPTAuthModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        // isSet only chooses the message type; the model body is the same either way.
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, isSet ? "student_ppt_auth_trigger" : "student_ppt_auth_req");
        sendRequest(json);
    }

    @Override
    public void requestStudentDrawingAuth(boolean isSet, LPReRoomStudentAuthModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, isSet ? "student_drawing_auth_trigger" : "student_drawing_auth_req");
        sendRequest(json);
    }

    @Override
    public void requestSwitchPresenter(String userId) {
        JsonObject json = message("presenter_change_trigger");
        json.addProperty("presenter", userId);
        sendRequest(json);
    }

    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        JsonObject json = message("forbid_chat_trigger");
        json.add("from", LPJsonUtils.toJsonObject(from));
        json.add("to", LPJsonUtils.toJsonObject(to));
        // duration is sent unchanged as a long, in whatever unit the caller uses.
        json.addProperty("duration", duration);
        sendRequest(json);
    }

    @Override
    public void requestForbidList() {
        sendRequest(message("forbid_list_req"));
    }

    @Override
    public void requestKickOutUser(String userNumber) {
        JsonObject json = message("kick_out_trigger");
        json.addProperty("user_number", userNumber);
        sendRequest(json);
    }

    @Override
    public void requestQuestionSend(LPUserModel from, String content) {
        JsonObject json = message("question_send_req");
        json.add("from", LPJsonUtils.toJsonObject(from));
        json.addProperty("content", content);
        sendRequest(json);
    }

    @Override
    public void requestQuestionPullReq(LPQuestionPullReqModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "question_pull_req");
        sendRequest(json);
    }

    @Override
    public void requestAnswerStart(LPAnswerModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "answer_start_trigger");
        sendRequest(json);
    }

    @Override
    public void requestAnswerEnd(boolean revoke, long time) {
        JsonObject json = message("answer_end_trigger");
        // revoke true sends is_revoke 1, false sends 0.
        json.addProperty("is_revoke", revoke ? 1 : 0);
        json.addProperty("end_time", time);
        sendRequest(json);
    }

    @Override
    public void requestAnswerPullReq(String id) {
        JsonObject json = message("answer_pull_req");
        json.addProperty("id", id);
        sendRequest(json);
    }

    @Override
    public void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId) {
        // from and to are written after serialisation, so they replace any from and to fields the
        // model has.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "answer_send");
        json.addProperty("from", fromUserId);
        json.addProperty("to", toUserId);
        sendRequest(json);
    }

    @Override
    public void requestRecordCourse(boolean record, LPConstants.LPUserType userType, Map<String, Object> params) {
        // A null params map starts as an empty object. status and user_type are written after the
        // params, so they replace entries of the same name; for example, record true with {"a":1}
        // gives {"a":1,"status":1,"user_type":…}.
        JsonObject value = params == null ? new JsonObject() : LPJsonUtils.toJsonObject(params);
        value.addProperty("status", record ? 1 : 0);
        value.addProperty("user_type", userType.getType());
        // Goes out as a cached, global broadcast under "cloud_record", and so also passes through
        // sendRequest.
        requestBroadcastSend("cloud_record", value, true, true);
    }

    @Override
    public void requestCloudRecordStartProcessing() {
        sendRequest(message("cloud_record_start_processing_req"));
    }

    @Override
    public void responseRollCall() {
        sendRequest(message("roll_call_res"));
    }

    @Override
    public void sendSpeakInviteRes(int agree) {
        JsonObject json = message("speak_invite_res");
        // agree is copied as given, with no 0/1 conversion.
        json.addProperty("agree", agree);
        sendRequest(json);
    }

    @Override
    public void sendClassTime(long startTime, long endTime) {
        JsonObject json = message("class_time_trigger");
        json.addProperty("start_time", startTime);
        json.addProperty("end_time", endTime);
        sendRequest(json);
    }

    @Override
    public void sendQuizReq(String userNumber) {
        JsonObject json = message("quiz_req");
        json.addProperty("user_number", userNumber);
        sendRequest(json);
    }

    /**
     * Sends no group field; the overload below adds one.
     */
    public void requestNotice() {
        sendRequest(message("notice_req"));
    }

    public void requestNotice(int group) {
        JsonObject json = message("notice_req");
        json.addProperty("group", group);
        sendRequest(json);
    }

    public void requestNoticeChange(String content, String link) {
        // Delegates with group 0.
        requestNoticeChange(0, content, link);
    }

    public void requestNoticeChange(int group, String content, String link) {
        JsonObject json = message("notice_change_trigger");
        json.addProperty("group", group);
        json.addProperty("content", content);
        json.addProperty("link", link);
        sendRequest(json);
    }

    public void requestClassStart(int type, int definition, String largeClassDefinition) {
        // definition is an int and largeClassDefinition a string; both are sent as given.
        JsonObject json = message("class_start_trigger");
        json.addProperty("type", type);
        json.addProperty("definition", definition);
        json.addProperty("large_class_definition", largeClassDefinition);
        sendRequest(json);
    }

    public void requestClassEnd() {
        sendRequest(message("class_end_trigger"));
    }

    public void requestGiftSend(LPResRoomGiftReceiveModel gift) {
        JsonObject json = LPJsonUtils.toJsonObject(gift);
        json.addProperty(LP_WS_KEY_MESSAGE_TYPE, "gift_send");
        sendRequest(json);
    }

    /**
     * The record map is serialised into a JSON object under "record".
     */
    public void requestAward(String from, String to, HashMap<String, Integer> record) {
        JsonObject json = message("award_trigger");
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("record", LPJsonUtils.toJsonObject(record));
        sendRequest(json);
    }

    /**
     * Each getter below pairs one message type with a model class; the first call creates the
     * cached stream and later calls return it.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd() {
        return observable(LPResRoomUserInModel.class, "user_active_add");
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny() {
        return observable(LPResRoomUserInModel.class, "user_active_add_deny");
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove() {
        return observable(LPResRoomUserInModel.class, "user_active_remove");
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return observable(LPAnswerEndModel.class, "answer_end");
    }

    @Override
    public Observable<LPReRoomAnswerPullResModel> getObservableOfAnswerPullRes() {
        return observable(LPReRoomAnswerPullResModel.class, "answer_pull_res");
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return observable(LPAnswerModel.class, "answer_start");
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return observable(LPAnswerModel.class, "answer_update");
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return observable(LPResRoomBlockedUserModel.class, "user_blocked");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastCache() {
        return observable(LPJsonModel.class, "broadcast_cache_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastReceive() {
        return observable(LPJsonModel.class, "broadcast_receive");
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfClassEnd() {
        return observable(LPResRoomModel.class, "class_end");
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfClassStart() {
        return observable(LPResRoomModel.class, "class_start");
    }

    @Override
    public Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch() {
        return observable(LPResRoomClassSwitchModel.class, "class_switch");
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing() {
        return observable(LPResRoomCloudRecordStartProcessingModel.class, "cloud_record_start_processing_res");
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        return observable(LPResRoomDebugModel.class, "command_receive");
    }

    @Override
    public Observable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        return observable(LPResRoomDocAddModel.class, "doc_add");
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return observable(LPResRoomDocAllModel.class, "doc_all_res");
    }

    @Override
    public Observable<LPResRoomDocDelModel> getObservableOfDocDel() {
        return observable(LPResRoomDocDelModel.class, "doc_del");
    }

    @Override
    public Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return observable(LPResRoomDocUpdateModel.class, "doc_update");
    }

    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        return observable(LPRoomForbidChatModel.class, "forbid_chat");
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return observable(LPResRoomForbidListModel.class, "forbid_list_res");
    }

    @Override
    public Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfo() {
        return observable(LPResRoomGroupInfoModel.class, "group_info_res");
    }

    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        return observable(LPResRoomLinkTypeChangeModel.class, "link_type_change");
    }

    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        return observable(LPResRoomLoginConflictModel.class, "login_conflict");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        return observable(LPMediaModel.class, "media_publish");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        return observable(LPMediaModel.class, "media_publish_ext");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishDeny() {
        return observable(LPMediaModel.class, "media_publish_deny");
    }

    @Override
    public Observable<LPResRoomMediaPublishResModel> getObservableOfMediaPublishRes() {
        return observable(LPResRoomMediaPublishResModel.class, "media_publish_res");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        return observable(LPResRoomMediaControlModel.class, "media_remote_control");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() {
        return observable(LPResRoomMediaControlModel.class, "media_remote_control_deny");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        return observable(LPMediaModel.class, "media_republish");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishDeny() {
        return observable(LPMediaModel.class, "media_republish_deny");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishExt() {
        return observable(LPMediaModel.class, "media_republish_ext");
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        return observable(LPResRoomNoticeModel.class, "notice_res");
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        return observable(LPResRoomNoticeModel.class, "notice_change");
    }

    @Override
    public Observable<LPRoomDocPageModel> getObservableOfPageAdd() {
        return observable(LPRoomDocPageModel.class, "page_add");
    }

    @Override
    public Observable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        return observable(LPResRoomPageChangeModel.class, "page_change");
    }

    @Override
    public Observable<LPRoomDocPageModel> getObservableOfPageDel() {
        return observable(LPRoomDocPageModel.class, "page_del");
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        return observable(LPPresenterChangeModel.class, "presenter_change");
    }

    @Override
    public Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes() {
        return observable(LPQuestionForbidResModel.class, "question_forbid_res");
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return observable(LPQuestionPubModel.class, "question_pub");
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return observable(LPQuestionPullResModel.class, "question_pull_res");
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return observable(LPQuestionSendModel.class, "question_send_res");
    }

    @Override
    public Observable<LPResRoomRollCallModel> getObservableOfRollCall() {
        return observable(LPResRoomRollCallModel.class, "roll_call");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        return observable(LPResRoomMediaControlModel.class, "speak_apply_res");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult() {
        return observable(LPResRoomMediaControlModel.class, "speak_apply_res_result");
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return observable(LPSpeakInviteModel.class, "speak_invite");
    }

    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        return observable(LPResRoomStuSpeakApplyModel.class, "speak_apply");
    }

    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() {
        return observable(LPResRoomStuSpeakApplyModel.class, "speak_apply_deny");
    }

    @Override
    public Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth() {
        return observable(LPReRoomStudentAuthModel.class, "student_drawing_auth");
    }

    @Override
    public Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth() {
        return observable(LPResRoomStudentPPTAuthModel.class, "student_ppt_auth");
    }

    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        return observable(LPResRoomActiveUserListModel.class, "user_active_res");
    }

    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        return observable(LPResRoomUserCountModel.class, "user_count_change");
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfUserIn() {
        return observable(LPResRoomUserInModel.class, "user_in");
    }

    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        return observable(LPResRoomUserMoreModel.class, "user_more_res");
    }

    @Override
    public Observable<LPResRoomUserOutModel> getObservableOfUserOut() {
        return observable(LPResRoomUserOutModel.class, "user_out");
    }

    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        return observable(LPResRoomUserStateModel.class, "user_state_res");
    }

    @Override
    public Observable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        // The shape streams pass smallBlackboard true to the emitter; every other stream in this
        // class passes false.
        return observable(LPResRoomShapeSingleModel.class, "shape_add", true);
    }

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        return observable(LPResRoomShapeMultipleModel.class, "shape_update", true);
    }

    @Override
    public Observable<LPResRoomShapeSingleModel> getObservableOfShapeAppend() {
        return observable(LPResRoomShapeSingleModel.class, "shape_append", true);
    }

    @Override
    public Observable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        return observable(LPResRoomShapeSingleModel.class, "shape_laser", true);
    }

    @Override
    public Observable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        return observable(LPResRoomShapeDelModel.class, "shape_del", true);
    }

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        // "shape_all_res" arrives as a multiple-shape model and answers requestShapeAll.
        return observable(LPResRoomShapeMultipleModel.class, "shape_all_res", true);
    }

    @Override
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        return observable(LPResRoomGiftReceiveModel.class, "gift_receive");
    }

    @Override
    public Observable<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        return observable(LPResRoomCodeOnlyModel.class, "call_service");
    }

    /**
     * Every room server frame, as text, for the animated-PPT page (rs_receive).
     */
    public PublishSubject<String> getObservableOfJSCommandNotifier() {
        // Frames reach this subject before the base class handles them, including frames of types
        // that no getter here covers.
        return jsCommandNotifier;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAward() {
        return observable(LPJsonModel.class, "award");
    }

    @Override
    public Observable<LPResRoomLoginModel> getObservableOfLogin() {
        // Answers requestLogin; subscribe before calling it so that a subscriber is present when
        // the reply arrives.
        return observable(LPResRoomLoginModel.class, "login_res");
    }
}
