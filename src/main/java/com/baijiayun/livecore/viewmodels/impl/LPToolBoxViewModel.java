/*
 * Exposes a live room's toolbox features as observables and request methods: answer sheets, answer
 * racer, code snippets, timers, web pages and component teardown. Timer, web page and component
 * calls, and many answer calls, are delegated to the global view model held by the SDK context.
 * Snippet and racer events instead arrive as room-server websocket messages, decoded by
 * LPWSResponseEmitter per message type, moved to the main thread and re-emitted through this
 * class's own PublishSubjects. Outgoing requests are mostly JsonObjects tagged with a trigger
 * message type and sent through the room server. The constructor runs start() to wire everything;
 * destroy() tears it down.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.Map;

public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {

    /**
     * JSON key that names the request kind in every hand-built outgoing message; it is protected,
     * so subclasses can tag messages the same way.
     */
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    /**
     * The "_trigger" values and SNIPPET_PULL_REQ are written into outgoing requests.
     * SNIPPET_PUBLISH, SNIPPET_PARTICIPATE, SNIPPET_SUBMIT and SNIPPET_PULL_RES are the incoming
     * types subscribed to in start(). SNIPPET_VIEW_UPDATE is used as a broadcast key.
     */
    private static final String SNIPPET_PUBLISH_TRIGGER = "snippet_publish_trigger";
    private static final String SNIPPET_PUBLISH = "snippet_publish";
    private static final String SNIPPET_PARTICIPATE_TRIGGER = "snippet_participate_trigger";
    private static final String SNIPPET_PARTICIPATE = "snippet_participate";
    private static final String SNIPPET_SUBMIT_TRIGGER = "snippet_submit_trigger";
    private static final String SNIPPET_SUBMIT = "snippet_submit";
    private static final String SNIPPET_PULL_REQ = "snippet_pull_req";
    private static final String SNIPPET_PULL_RES = "snippet_pull_res";
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";


    /**
     * Racer start and end are received under the plain names. The participate trigger has no
     * incoming counterpart here; participation is only sent.
     */
    private static final String ANSWER_RACER_START_TRIGGER = "answer_racer_start_trigger";
    private static final String ANSWER_RACER_START = "answer_racer_start";
    private static final String ANSWER_RACER_PARTICIPATE_TRIGGER = "answer_racer_participate_trigger";
    private static final String ANSWER_RACER_END_TRIGGER = "answer_racer_end_trigger";
    private static final String ANSWER_RACER_END = "answer_racer_end";

    /**
     * These subjects stay null until start() runs; because the constructor calls start(), the
     * getters return non-null values after construction. PublishSubject does not replay, so a
     * subscriber only sees events emitted after it subscribes.
     */
    private io.reactivex.subjects.PublishSubject<LPSnippetPublishModel> publishSubject;
    private io.reactivex.subjects.PublishSubject<LPSnippetSubmitModel> participateSubject;
    private io.reactivex.subjects.PublishSubject<LPSnippetSubmitModel> submitSubject;
    private io.reactivex.subjects.PublishSubject<LPSnippetPullResModel> pullResSubject;

    private io.reactivex.subjects.PublishSubject<LPAnswerRacerStartModel> racerStartSubject;
    private io.reactivex.subjects.PublishSubject<LPAnswerRacerEndModel> racerEndSubject;
    /**
     * Holds every websocket subscription made in start() so destroy() can cut them all at once.
     * RxJava disposes anything added to an already disposed CompositeDisposable immediately, so a
     * start() after destroy() would receive no events.
     */
    private CompositeDisposable disposables;

    public LPToolBoxViewModel(LPSDKContext lpSdkContext) {
        super(lpSdkContext);
        // Must be created before start(), which adds subscriptions to it.
        disposables = new CompositeDisposable();
        start();
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        // The source is chosen on each call from room type and environment. A subscriber therefore
        // stays bound to whichever observable was current when it called this.
        return shouldUseLocalAnswerSheet() ? getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerEnd() :
                getLPSDKContext().getGlobalVM().getObservableOfAnswerEnd();
    }

    @Override
    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerPullRes();
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return racerEndSubject;
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return racerStartSubject;
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return shouldUseLocalAnswerSheet() ? getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerStart() :
                getLPSDKContext().getGlobalVM().getObservableOfAnswerStart();
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerUpdate();
    }

    @Override
    public Observable<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return getLPSDKContext().getGlobalVM().getObservableOfComponentDestroy();
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate() {
        return participateSubject;
    }

    @Override
    public Observable<LPSnippetPublishModel> getObservableOfSnippetPublish() {
        return publishSubject;
    }

    @Override
    public Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        return pullResSubject;
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit() {
        return submitSubject;
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate() {
        // Incoming view updates come from the global VM, while requestSnippetViewUpdate sends them
        // as a room-server broadcast.
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdate();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdateCache();
    }

    @Override
    public Observable<LPDataUserModel> getObservableOfTimerRevoke() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerRevoke();
    }

    @Override
    public Observable<LPTimerModel> getObservableOfTimerStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerStart();
    }

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getObservableOfWebPageInfo();
    }

    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getWebPageInfo();
    }

    @Override
    public void requestAnswerEnd(boolean canceled, long serverTimeCurrent) {
        // In the local-sheet branch both canceled and serverTimeCurrent are ignored.
        if (shouldUseLocalAnswerSheet()) {
            getLPSDKContext().getGlobalVM().requestAnswerSheetEnd();
        } else {
            getLPSDKContext().getRoomServer().requestAnswerEnd(canceled, serverTimeCurrent);
        }
    }

    @Override
    public void requestAnswerPullReq(String id) {
        getLPSDKContext().getRoomServer().requestAnswerPullReq(id);
    }

    @Override
    public void requestAnswerRacerEnd(boolean canceled) {
        // Only teachers and assistants send anything; for other roles this returns silently. The
        // canceled flag travels as "is_revoke".
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jo = new JsonObject();
            jo.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_END_TRIGGER);
            jo.addProperty("is_revoke", canceled);
            getLPSDKContext().getRoomServer().sendRequest(jo);
        }
    }

    @Override
    public void requestAnswerRacerParticipate(IUserModel student) {
        JsonObject jo = new JsonObject();
        jo.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_PARTICIPATE_TRIGGER);
        jo.add("user", LPJsonUtils.toJsonObject(student));
        getLPSDKContext().getRoomServer().sendRequest(jo);
    }

    @Override
    public void requestAnswerRacerStart(int preTime) {
        // As with racer end, other roles send nothing. With preTime 5 the message is
        // {"message_type":"answer_racer_start_trigger","prepare_time":5}.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jo = new JsonObject();
            jo.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_START_TRIGGER);
            jo.addProperty("prepare_time", preTime);
            getLPSDKContext().getRoomServer().sendRequest(jo);
        }
    }

    @Override
    public void requestAnswerStart(LPAnswerModel answerModel) {
        // The local sheet is built from the answer model. startCountDownTime is the device's wall
        // clock in milliseconds, and countDownTime is copied from duration, so the countdown is
        // measured on this device's clock.
        if (shouldUseLocalAnswerSheet()) {
            LPAnswerSheetModel model = new LPAnswerSheetModel();
            model.isJudgement = answerModel.isJudgement();
            model.startCountDownTime = System.currentTimeMillis();
            model.countDownTime = answerModel.duration;
            model.desc = answerModel.getDescription();
            model.options = answerModel.options;
            getLPSDKContext().getGlobalVM().requestAnswerSheetStart(model);
        } else {
            getLPSDKContext().getRoomServer().requestAnswerStart(answerModel);
        }
    }

    @Override
    public void requestComponentDestroy(LPConstants.ComponentType type) {
        getLPSDKContext().getGlobalVM().requestComponentDestory(type);
    }

    @Override
    public void requestOpenWebPage(LPWebPageInfoModel model) {
        getLPSDKContext().getGlobalVM().requestOpenWebPage(model);
    }

    @Override
    public void requestSnippetParticipate(LPSnippetSubmitModel model) {
        // This mutates the caller's model before serialization. If the JSON has no "from" object,
        // getAsJsonObject returns null and remove throws. Any such exception, or one from
        // serialization or sending, is swallowed by the empty catch, so nothing is sent and the
        // caller gets no signal.
        model.messageType = SNIPPET_PARTICIPATE_TRIGGER;
        try {
            JsonObject jo = LPJsonUtils.toJsonObject(model);
            JsonObject on = jo.getAsJsonObject("from");
            on.remove("webrtc_info");

            getLPSDKContext().getRoomServer().sendRequest(jo);
        } catch (Exception e) {

        }
    }

    @Override
    public void requestSnippetPublish(LPSnippetPublishModel model) {
        // Same pattern as requestSnippetParticipate: tag the caller's model, drop "webrtc_info"
        // from "from", send, and swallow any failure.
        model.messageType = SNIPPET_PUBLISH_TRIGGER;
        try {
            JsonObject jo = LPJsonUtils.toJsonObject(model);
            JsonObject on = jo.getAsJsonObject("from");
            on.remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(jo);

        } catch (Exception e) {

        }
    }

    @Override
    public void requestSnippetPullReq(String id) {
        JsonObject jo = new JsonObject();
        jo.addProperty(LP_WS_KEY_MESSAGE_TYPE, SNIPPET_PULL_REQ);
        jo.addProperty("id", id);
        getLPSDKContext().getRoomServer().sendRequest(jo);

    }

    @Override
    public void requestSnippetSubmit(LPSnippetSubmitModel model) {
        // Same tag, strip and send pattern as the other snippet requests, again with failures
        // swallowed silently.
        model.messageType = SNIPPET_SUBMIT_TRIGGER;
        try {
            JsonObject jo = LPJsonUtils.toJsonObject(model);
            JsonObject on = jo.getAsJsonObject("from");
            on.remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(jo);

        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetViewUpdate(LPDocViewUpdateModel model) {
        // Only teachers and assistants broadcast; the model is serialized under
        // SNIPPET_VIEW_UPDATE with both boolean flags set to true.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend(SNIPPET_VIEW_UPDATE,
                    LPJsonUtils.toJsonObject(model), true, true);
        }
    }

    @Override
    public void requestSnippetViewUpdateCache() {
        getLPSDKContext().getRoomServer().requestBroadcastCache(SNIPPET_VIEW_UPDATE);
    }

    @Override
    public void requestTimerRevoke() {
        getLPSDKContext().getGlobalVM().requestTimerRevoke();
    }

    @Override
    public void requestTimerStart(LPTimerModel model) {
        getLPSDKContext().getGlobalVM().requestTimerStart(model);
    }

    @Override
    public void start() {
        // The subjects are created fresh on every call, so a repeated start() replaces the objects
        // earlier getter callers hold.
        publishSubject = io.reactivex.subjects.PublishSubject.create();
        participateSubject = io.reactivex.subjects.PublishSubject.create();
        submitSubject = io.reactivex.subjects.PublishSubject.create();
        pullResSubject = io.reactivex.subjects.PublishSubject.create();

        racerStartSubject = io.reactivex.subjects.PublishSubject.create();
        racerEndSubject = io.reactivex.subjects.PublishSubject.create();

        // Each emitter casts the room server to LPWSServer, so a room server of another type
        // throws ClassCastException here, in the constructor.
        Observable<LPSnippetPublishModel> publishObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPSnippetPublishModel.class,
                        SNIPPET_PUBLISH));

        Observable<LPSnippetSubmitModel> participateObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPSnippetSubmitModel.class,
                        SNIPPET_PARTICIPATE));

        Observable<LPSnippetSubmitModel> submitObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPSnippetSubmitModel.class,
                        SNIPPET_SUBMIT));

        Observable<LPSnippetPullResModel> pullResObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPSnippetPullResModel.class,
                        SNIPPET_PULL_RES));

        // observeOn moves delivery to the Android main thread, so subscribers of the public
        // subjects receive snippet events there.
        disposables.add(publishObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitSnippetPublish(v)));
        disposables.add(participateObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitSnippetParticipate(v)));
        disposables.add(submitObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitSnippetSubmit(v)));
        disposables.add(pullResObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitSnippetPullRes(v)));

        Observable<LPAnswerRacerStartModel> racerStartObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPAnswerRacerStartModel.class,
                        ANSWER_RACER_START));

        Observable<LPAnswerRacerEndModel> racerEndObservable =
                LPObservable.create(new LPWSResponseEmitter<>(
                        (LPWSServer) getLPSDKContext().getRoomServer(), LPAnswerRacerEndModel.class,
                        ANSWER_RACER_END));

        // Racer events follow the same path: websocket message, then main thread, then the subject
        // returned by the racer getters.
        disposables.add(racerStartObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitAnswerRacerStart(v)));
        disposables.add(racerEndObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> emitAnswerRacerEnd(v)));
    }

    @Override
    public void destroy() {
        // Upstream subscriptions are disposed first, so no late websocket event can reach a
        // subject after it completes. The subjects then send onComplete to their subscribers.
        disposables.dispose();
        publishSubject.onComplete();
        participateSubject.onComplete();
        submitSubject.onComplete();
        pullResSubject.onComplete();

        racerStartSubject.onComplete();
        racerEndSubject.onComplete();
    }

    @Override
    public boolean submitAnswers(LPAnswerModel model) {
        // Delegates with shareFileId 0 to the two-argument form.
        return getLPSDKContext().getGlobalVM().submitAnswers(model, 0);
    }

    @Override
    public boolean submitAnswers(LPAnswerModel model, long shareFileId) {
        return getLPSDKContext().getGlobalVM().submitAnswers(model, shareFileId);
    }

    private void emitSnippetSubmit(LPSnippetSubmitModel model) {
        submitSubject.onNext(model);
    }

    private void emitSnippetPullRes(LPSnippetPullResModel model) {
        pullResSubject.onNext(model);
    }

    private void emitSnippetParticipate(LPSnippetSubmitModel model) {
        participateSubject.onNext(model);
    }

    private void emitSnippetPublish(LPSnippetPublishModel model) {
        publishSubject.onNext(model);
    }

    private void emitAnswerRacerStart(LPAnswerRacerStartModel model) {
        racerStartSubject.onNext(model);
    }

    private void emitAnswerRacerEnd(LPAnswerRacerEndModel model) {
        racerEndSubject.onNext(model);
    }

    // The answer sheet goes through the global VM outside new small-group rooms in the www environment
    private boolean shouldUseLocalAnswerSheet() {
        // A NewSmallGroup room returns false whatever the environment. Otherwise,
        // specialEnvironment null, empty or "WWW" (lowercased to "www") gives true, and "test"
        // gives false.
        if (LPConstants.LPRoomType.NewSmallGroup == getLPSDKContext().getRoomInfo().roomType)
            return false;

        return isWWWEnvironment();
    }

    private boolean isWWWEnvironment() {
        // The short-circuit || keeps toLowerCase from running on a null specialEnvironment.
        return TextUtils.isEmpty(getLPSDKContext().getEnterRoomConfig().specialEnvironment)
                || "www".equals(getLPSDKContext().getEnterRoomConfig().specialEnvironment.toLowerCase());
    }


}
