/*
 * Declares the classroom toolbox contract. Request methods start or end answer sessions, answer
 * racing and timers, open web pages, publish, submit and pull courseware-interaction snippets, and
 * tear down components, while matching RxJava2 Observables deliver the corresponding events. Every
 * request method returns void, so the interface offers only the Observables for their outcomes;
 * submitAnswers returns a boolean instead.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Observable;

import java.util.Map;

public interface ToolBoxVM {
    void requestAnswerStart(LPAnswerModel answerModel);

    void requestSnippetPublish(LPSnippetPublishModel snippetPublishModel);

    void requestSnippetSubmit(LPSnippetSubmitModel snippetSubmitModel);

    void requestSnippetParticipate(LPSnippetSubmitModel snippetSubmitModel);

    /**
     * Pull requests take a uuid string and are declared beside getObservableOfSnippetPullRes and
     * getObservableOfAnswerPullRes.
     */
    void requestSnippetPullReq(String uuid);

    void requestAnswerPullReq(String uuid);

    /**
     * Takes answerCount as an int; the racer session is ended separately through
     * requestAnswerRacerEnd.
     */
    void requestAnswerRacerStart(int answerCount);

    void requestAnswerRacerParticipate(IUserModel user);

    void requestTimerStart(LPTimerModel timerModel);

    /**
     * 结束答题
     */
    void requestAnswerEnd(boolean isCorrect, long userId);

    /**
     * 结束抢答
     */
    void requestAnswerRacerEnd(boolean isStopped);

    void requestTimerRevoke();

    void requestOpenWebPage(LPWebPageInfoModel message);

    /**
     * The ComponentType selects which component to tear down, and destroy events are observed
     * through getObservableOfComponentDestroy.
     */
    void requestComponentDestroy(LPConstants.ComponentType componentType);

    Observable<LPSnippetPublishModel> getObservableOfSnippetPublish();

    /**
     * 课件互动学生消息接收，包括自己发的
     */
    Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    /**
     * 课件互动开始参与，学生端直接接受publish，而小班课老师端需要先准备，接受participate在显示
     */
    Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes();

    /**
     * Answer records come as a Map keyed by Object, so the key type is left to the implementation.
     */
    Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes();

    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    Observable<LPTimerModel> getObservableOfTimerStart();

    Observable<LPDataUserModel> getObservableOfTimerRevoke();

    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();

    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();

    /**
     * 提交答案
     *
     * @param answerModel 答案
     */
    boolean submitAnswers(LPAnswerModel answerModel);

    /**
     * An overload that also passes totalDuration as a long; both overloads return a boolean.
     */
    boolean submitAnswers(LPAnswerModel answerModel, long totalDuration);

    void requestSnippetViewUpdate(LPDocViewUpdateModel docViewUpdateModel);

    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();

    /**
     * The cache counterpart of the snippet view-update stream, declared beside
     * requestSnippetViewUpdateCache.
     */
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();

    /**
     * Returns a web-page model synchronously, unlike getObservableOfWebPageInfo, which streams it.
     */
    LPWebPageInfoModel getWebPageInfo();

    void requestSnippetViewUpdateCache();

    void start();

    void destroy();

    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

}
