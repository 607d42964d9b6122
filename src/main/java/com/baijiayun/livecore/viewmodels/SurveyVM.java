/*
 * Declares the survey contract. Answers go out through sendAnswer, and survey pushes, closes and
 * answer statistics arrive as RxJava2 Observables. Past surveys are fetched by problem id, and the
 * close stream is typed Observable<Void> and so carries no payload.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiayun.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiayun.livecore.models.imodels.ISurveyStatisticModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * 问卷调查 viewmodel
 * <p>
 */
public interface SurveyVM {

    /***发送答案***/
    void sendAnswer(int id, String problemId, String answer, List<String> answerFiles, int quizUploadEnabled);

    void destroy();

    /******问卷调查监听*****/

    /**
     * RxJava2
     * 问卷推送接收
     */
    Observable<ISurveyReceiveModel> getObservableOfSurveyReceive();

    /**
     * RxJava2
     * 问卷推送结束
     */
    Observable<Void> getObservableOfSurveyClose();

    /**
     * RxJava2
     * 问卷统计，老师端才有
     */
    Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic();

    /**
     * RxJava2
     * 获取过去的问卷
     *
     * @param problemId 问题 id
     */
    Observable<IPreviousSurveyModel> requestPreviousSurvey(String problemId);
}
