/*
 * Contract between a student's answer-sheet view and its presenter. The presenter holds the
 * current LPAnswerModel and returns a boolean from reset and submit. The view shows the sheet, its
 * countdowns and the answer.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.models.LPAnswerModel;

public interface StudentAnswererContract {

    interface View extends BaseView<Presenter> {
        void initView(LPAnswerModel answererModel);

        void onReset(LPAnswerModel answererModel);

        void doOnClose();

        void endAnswer();

        void onShowAnswer(LPAnswerModel answerModel);

        void timeDown(long remainTime);

        void timeDownClose(long remainTime);
    }

    interface Presenter extends BasePresenter {
        void closeWindow();

        LPAnswerModel getAnswerDatas();

        boolean reset();

        void setAnswererDatas(LPAnswerModel model);

        boolean submitAnswers();
    }
}
