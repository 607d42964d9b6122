/*
 * Declares the quiz contract. The request methods and sendQuizReq send quiz actions, and
 * LPJsonModel Observables report start, end, solution and result states. Quiz definitions can be
 * fetched, deleted, imported from an Excel file path, detailed or exported by id and
 * LPExamQuizType. A cache list can be requested, then observed or read directly.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 测验 viewmodel
 * <p>
 */
public interface QuizVM {
    Observable<LPQuizModel> getObservableOfQuizInfo(long pkgQuiz);

    Observable<Boolean> deleteQuiz(long newPaperQuiz);

    Observable<Boolean> importExcel(String filePath);

    Observable<LPQuizModel> getObservableOfQuizDetail(long quizId, LPConstants.LPExamQuizType type);

    Observable<String> getObservableOfExportUrl(long quizId, LPConstants.LPExamQuizType type);

    /***发送query包到服务端 ，返回当前进行中的测验***/
    void sendQuizReq();

    /******测验状态*****/
    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<LPJsonModel> getObservableOfQuizSolution();

    Observable<LPJsonModel> getObservableOfQuizRes();

    @Deprecated
    void sendSubmit(String sign);


    /**
     * Takes isRetake along with the quiz id. Like the end and solution requests, it returns an
     * LPError directly rather than a stream.
     */
    LPError requestQuizStart(String quizId, boolean isRetake);

    LPError requestQuizEnd(String quizId);

    LPError requestQuizSolution(String quizId, Map<String, Object> finalAnswerMap);

    void submitQuiz(String quizId, Map<String, Object> answer);

    void submitQuizToSuper(String quizId, Map<String, Object> answer);

    LPQuizCacheModel getQuizCacheList();

    String getRoomToken();

    /**
     * Request and observe are declared in pairs: requestQuizCacheList with
     * getObservableOfQuizCacheList, and requestRoomQuiz with getObservableOfRoomQuiz.
     */
    void requestQuizCacheList();

    Observable<LPQuizCacheModel> getObservableOfQuizCacheList();

    LPError saveQuiz(LPQuizModel lpQuizModel);

    Observable<List<LPQuizModel>> getObservableOfListQuiz();

    void requestRoomQuiz();

    Observable<List<LPQuizModel>> getObservableOfRoomQuiz();

    void destroy();
}
