/*
 * Implements the quiz features of a room on top of the SDK context. Live quiz control goes over
 * the room server: `send` stamps a message type onto a JSON object and sends it, and `observe`
 * returns a stream of room-server messages of one type. Quiz-bank calls go over the web server,
 * each carrying the room id and room token. Management actions first check the teacher or
 * assistant role. They return error -13 without sending anything otherwise, and null once the
 * message is out.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Quizzes: the live part goes over the room server (quiz_start/end/solution/res, quiz_submit),
 * the quiz bank over the web server.
 */
public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {

    public LPQuizViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    private Observable<LPJsonModel> observe(String key) {
        // Each call builds a new emitter bound to the room server for one message key. The room
        // server must be an LPWSServer, or the cast fails.
        return LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(), LPJsonModel.class, key));
    }

    private void send(String type, JsonObject json) {
        // Mutates the caller's object; the message type is added just before the object is sent.
        json.addProperty("message_type", type);
        getLPSDKContext().getRoomServer().sendRequest(json);
    }

    private String roomId() {
        return String.valueOf(getLPSDKContext().getRoomInfo().roomId);
    }

    private boolean canManage() {
        return getLPSDKContext().isTeacherOrAssistant();
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizInfo(long pkgQuiz) {
        // Because the web server's `execute` already fails on a non-zero code, this emits only on
        // success and decodes data as a quiz.
        return getLPSDKContext().getWebServer().request("web/quiz/info", "room_id", roomId(), "token", getRoomToken(), "quiz_id", String.valueOf(pkgQuiz))
                .map(r -> LPJsonUtils.gson.fromJson(r.data, LPQuizModel.class));
    }

    @Override
    public Observable<Boolean> deleteQuiz(long newPaperQuiz) {
        // A non-zero code arrives as an error through `execute`, so on success this emits true.
        return getLPSDKContext().getWebServer().request("web/quiz/delete", "room_id", roomId(), "token", getRoomToken(), "quiz_id", String.valueOf(newPaperQuiz))
                .map(r -> r.errNo == 0);
    }

    @Override
    public Observable<Boolean> importExcel(String filePath) {
        // Imports the spreadsheet through the web server's multipart upload; failures arrive as
        // errors, not as false.
        return getLPSDKContext().getWebServer().importQuiz(roomId(), getRoomToken(), filePath)
                .map(r -> r.errNo == 0);
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizDetail(long quizId, LPConstants.LPExamQuizType type) {
        // The quiz type is sent by its enum name.
        return getLPSDKContext().getWebServer().request("web/quiz/detail", "room_id", roomId(), "token", getRoomToken(), "quiz_id", String.valueOf(quizId), "type", type.name())
                .map(r -> LPJsonUtils.gson.fromJson(r.data, LPQuizModel.class));
    }

    @Override
    public Observable<String> getObservableOfExportUrl(long quizId, LPConstants.LPExamQuizType type) {
        // Expects data to be an object holding a string "url"; any other shape fails the stream.
        return getLPSDKContext().getWebServer().request("web/quiz/export", "room_id", roomId(), "token", getRoomToken(), "quiz_id", String.valueOf(quizId), "type", type.name())
                .map(r -> r.data.getAsJsonObject().get("url").getAsString());
    }

    @Override
    public void sendQuizReq() {
        // Asks the room server for quizzes on behalf of the current user's number.
        getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return observe("quiz_start");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return observe("quiz_end");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return observe("quiz_solution");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return observe("quiz_res");
    }

    @Override
    public void sendSubmit(String sign) {
        JsonObject json = new JsonObject();
        json.addProperty("sign", sign);
        send("quiz_submit", json);
    }

    @Override
    public LPError requestQuizStart(String quizId, boolean isRetake) {
        // Nothing is sent without the role. A retake is flagged as force_join 1, a first run as 0.
        if (!canManage()) return LPError.getNewError(-13L);
        JsonObject json = new JsonObject();
        json.addProperty("quiz_id", quizId);
        json.addProperty("force_join", isRetake ? 1 : 0);
        send("quiz_start_trigger", json);
        return null;
    }

    @Override
    public LPError requestQuizEnd(String quizId) {
        if (!canManage()) return LPError.getNewError(-13L);
        JsonObject json = new JsonObject();
        json.addProperty("quiz_id", quizId);
        send("quiz_end_trigger", json);
        return null;
    }

    @Override
    public LPError requestQuizSolution(String quizId, Map<String, Object> finalAnswerMap) {
        if (!canManage()) return LPError.getNewError(-13L);
        JsonObject json = new JsonObject();
        json.addProperty("quiz_id", quizId);
        // The whole answer map is sent as a JSON object under "solution".
        json.add("solution", LPJsonUtils.toJsonObject(finalAnswerMap));
        send("quiz_solution_trigger", json);
        return null;
    }

    @Override
    public void submitQuiz(String quizId, Map<String, Object> answer) {
        JsonObject json = new JsonObject();
        json.addProperty("quiz_id", quizId);
        // The full current-user object goes with the answers, so the receiver knows who submitted.
        json.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        json.add("solution", LPJsonUtils.toJsonObject(answer));
        send("quiz_submit", json);
    }

    @Override
    public void submitQuizToSuper(String quizId, Map<String, Object> answer) {
        JsonObject json = new JsonObject();
        json.addProperty("quiz_id", quizId);
        json.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        json.add("solution", LPJsonUtils.toJsonObject(answer));
        // Same message as `submitQuiz`, marked with to_super 1.
        json.addProperty("to_super", 1);
        send("quiz_submit", json);
    }

    @Override
    public LPQuizCacheModel getQuizCacheList() {
        // Served from the global view model's cache; this class keeps no quiz state of its own.
        return getLPSDKContext().getGlobalVM().getLPQuizCacheModel();
    }

    @Override
    public String getRoomToken() {
        return getLPSDKContext().getRoomToken();
    }

    @Override
    public void requestQuizCacheList() {
        // Asks the room server for the cached quiz_cache_list broadcast. The answer reaches
        // subscribers of `getObservableOfQuizCacheList` through the global view model.
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
    }

    @Override
    public Observable<LPQuizCacheModel> getObservableOfQuizCacheList() {
        return getLPSDKContext().getGlobalVM().getObservableOfLPQuizCacheModel();
    }

    @Override
    public LPError saveQuiz(LPQuizModel lpQuizModel) {
        if (!canManage()) return LPError.getNewError(-13L);
        // Fire-and-forget: this returns null at once, whatever the server later answers. A
        // successful save then sends quiz_list_req so the room's quiz list is refreshed. Errors
        // are only printed.
        getLPSDKContext().getWebServer().request("web/quiz/save", "room_id", roomId(), "token", getRoomToken(), "quiz", LPJsonUtils.toString(lpQuizModel))
                .subscribe(r -> requestRoomQuiz(), Throwable::printStackTrace);
        return null;
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfListQuiz() {
        // A TypeToken is needed so Gson decodes data as a list of quizzes rather than raw maps.
        return getLPSDKContext().getWebServer().request("web/quiz/list", "room_id", roomId(), "token", getRoomToken())
                .map(r -> LPJsonUtils.gson.fromJson(r.data, new TypeToken<List<LPQuizModel>>() {
                }.getType()));
    }

    @Override
    public void requestRoomQuiz() {
        send("quiz_list_req", new JsonObject());
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfRoomQuiz() {
        // Decodes the "list" field of each quiz_list_res message, the reply to `requestRoomQuiz`.
        return observe("quiz_list_res").map(m -> LPJsonUtils.gson.fromJson(m.data.get("list"), new TypeToken<List<LPQuizModel>>() {
        }.getType()));
    }

    @Override
    public void destroy() {
    }
}
