/*
 * Bridges surveys between the UI and the room server. Answers and previous-survey requests are
 * built as Gson objects and sent with the room server's sendRequest. Incoming survey messages
 * become observables through observe, with one emitter per call and per message type, and are
 * mapped onto the interface models. The class keeps no fields, so every observable is independent
 * of the others and of destroy.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiayun.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiayun.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.SurveyVM;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;

/**
 * Surveys over the room server: survey_send arrives, answers go out as survey_answer, the
 * statistics come back as survey_statistic, earlier answers through survey_previous_req/res.
 */
public class LPSurveyViewModel extends LPBaseViewModel implements SurveyVM {

    public LPSurveyViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /**
     * Builds a fresh observable on each call, reading the room server's messages of the given key
     * parsed as cls. The room server must be an LPWSServer, or the cast throws ClassCastException.
     */
    private <T> Observable<T> observe(Class<T> cls, String key) {
        return LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(), cls, key));
    }

    @Override
    public void sendAnswer(int id, String problemId, String answer, List<String> answerFiles, int quizUploadEnabled) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", "survey_answer");
        json.addProperty("id", id);
        json.addProperty("problem_id", problemId);
        json.addProperty("answer", answer);
        JsonArray files = new JsonArray();
        // A null or empty file list still sends answer_files as an empty array, so the field is
        // always present.
        if (answerFiles != null) for (String file : answerFiles) files.add(file);
        json.add("answer_files", files);
        json.addProperty("upload_enabled", quizUploadEnabled);
        json.addProperty("user_number", getLPSDKContext().getCurrentUser().getNumber());
        // Sent without waiting for a reply; the resulting statistics arrive through
        // getObservableOfAnswerStatistic.
        getLPSDKContext().getRoomServer().sendRequest(json);
    }

    /**
     * Nothing to release: the class has no fields, and each observable lives only as long as its
     * subscribers.
     */
    @Override
    public void destroy() {
    }

    @Override
    public Observable<ISurveyReceiveModel> getObservableOfSurveyReceive() {
        return observe(LPResRoomSurveyReceiveModel.class, "survey_send").map(new SurveyReceiveMapper(this));
    }

    /**
     * RxJava 2 carries no null item, so a close completes this stream instead of emitting.
     */
    @Override
    public Observable<Void> getObservableOfSurveyClose() {
        return observe(LPResRoomModel.class, "survey_close").take(1).ignoreElements().toObservable();
    }

    @Override
    public Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic() {
        return observe(LPResRoomSurveyStatisticWrapModel.class, "survey_statistic").map(new SurveyStatisticMapper(this));
    }

    @Override
    public Observable<IPreviousSurveyModel> requestPreviousSurvey(String problemId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", "survey_previous_req");
        json.addProperty("problem_id", problemId);
        json.addProperty("user_number", getLPSDKContext().getCurrentUser().getNumber());
        // take(1) ends the stream after the first survey_previous_res, so one request yields at
        // most one model.
        Observable<IPreviousSurveyModel> result = observe(LPResRoomPreviousSurveyModel.class, "survey_previous_res")
                .take(1).map(m -> (IPreviousSurveyModel) m);
        // The request is sent only on subscription, and again on each new subscription; a result
        // nobody subscribes to sends nothing.
        return result.doOnSubscribe(d -> getLPSDKContext().getRoomServer().sendRequest(json));
    }
}
