/*
 * Runs the student side of an answer session. It holds the current LPAnswerModel and the seconds
 * remaining, ticks a one-second countdown, and reacts to the toolbox view-model's answer-start and
 * answer-end streams. setRouter and setAnswererDatas must come before subscribe, because subscribe
 * starts the timer from the model and reads the router at once. Only one of the two timers runs at
 * a time: starting either one disposes both first. destroy nulls the view, so each callback checks
 * the view before using it.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudentAnswererPresenter implements StudentAnswererContract.Presenter {

    /**
     * The number of seconds shown on the close countdown before the window ends the answer.
     */
    private static final int CLOSE_DELAY = 5;
    private IRouter iRouter;
    private StudentAnswererContract.View view;
    private LPAnswerModel lpAnswerModel;
    private CompositeDisposable disposables;
    private Disposable countDownDisposable;
    private Disposable closeDisposable;
    /**
     * Set from model.duration, then lowered once per tick. It can go below zero when the answer is
     * being shown.
     */
    private long remainTime;
    /**
     * Makes sure onShowAnswer fires only once per session, even though both the timer and the
     * answer-end event can trigger it.
     */
    private boolean hasShowAnswer = false;

    public StudentAnswererPresenter(StudentAnswererContract.View view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void closeWindow() {
        iRouter.getSubjectByKey(EventKey.StudentAnswererWindow).onNext(false);
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(countDownDisposable);
        LPRxUtils.dispose(closeDisposable);
        LPRxUtils.dispose(disposables);
        iRouter = null;
        view = null;
    }

    @Override
    public LPAnswerModel getAnswerDatas() {
        return lpAnswerModel;
    }

    /**
     * Clears every option's selection and redraws the view. It always returns true.
     */
    @Override
    public boolean reset() {
        int optionCount = lpAnswerModel.options.size();
        for (int i = 0; i < optionCount; i++) {
            lpAnswerModel.options.get(i).isActive = false;
        }
        view.onReset(lpAnswerModel);
        return true;
    }

    @Override
    public void setAnswererDatas(LPAnswerModel model) {
        lpAnswerModel = model;
        remainTime = model.duration;
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    @Override
    public boolean submitAnswers() {
        return iRouter.getLiveRoom().getToolBoxVM().submitAnswers(lpAnswerModel);
    }

    @Override
    public void subscribe() {
        // The first countdown starts straight away from the model given to setAnswererDatas.
        startTimer();
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerEnd -> {
                    if (view == null) {
                        return;
                    }
                    // A revoke, or an end without a shown answer, starts the close countdown only
                    // while time remains. If time has already run out, the countdown has ended the
                    // answer or is handling it.
                    if (answerEnd.isRevoke) {
                        if (remainTime > 0) {
                            startCloseTimer();
                        }
                    } else {
                        if (lpAnswerModel.isShowAnswer) {
                            if (!hasShowAnswer) {
                                view.onShowAnswer(lpAnswerModel);
                                hasShowAnswer = true;
                            }
                        } else {
                            if (remainTime > 0) {
                                startCloseTimer();
                            }
                        }
                    }
                })
        );
        // A new question replaces the model and the remaining time, refreshes the view and
        // restarts the countdown. startTimer also clears hasShowAnswer and cancels any running
        // close timer.
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (view != null) {
                        view.onReset(model);
                    }
                    lpAnswerModel = model;
                    remainTime = lpAnswerModel.duration;
                    if (view != null) {
                        view.timeDown(remainTime);
                    }
                    startTimer();
                }));
    }

    /**
     * Returns the 1-based positions of the selected options; for example, with options 1 and 3
     * active it returns ["1","3"].
     */
    private List<String> getOptions() {
        int optionCount = lpAnswerModel.options.size();
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < optionCount; i++) {
            if (lpAnswerModel.options.get(i).isActive) {
                selected.add(String.valueOf(i + 1));
            }
        }
        return selected;
    }

    /**
     * Stops the answer countdown and sets the display to 0. It then shows CLOSE_DELAY on the close
     * countdown before the first tick.
     */
    private void startCloseTimer() {
        LPRxUtils.dispose(closeDisposable);

        LPRxUtils.dispose(countDownDisposable);

        if (view != null) {
            view.doOnClose();
            view.timeDown(0);
            view.timeDownClose(CLOSE_DELAY);
        }

        // take(6) with +1 mapping emits 1 through 6, one per second. The display therefore shows
        // 4, 3, 2, 1, 0 and then -1, and endAnswer runs on the sixth tick, six seconds after
        // start.
        closeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(CLOSE_DELAY + 1)
                .map(aLong -> aLong + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            if (view == null) {
                                return;
                            }

                            view.timeDownClose((CLOSE_DELAY - aLong));

                            if (aLong == CLOSE_DELAY + 1) {
                                view.endAnswer();
                                LPRxUtils.dispose(closeDisposable);
                            }
                        }
                );
    }

    /**
     * Requires a non-null view and model, since initView is called before any check.
     */
    private void startTimer() {
        view.initView(lpAnswerModel);
        hasShowAnswer = false;
        LPRxUtils.dispose(closeDisposable);

        LPRxUtils.dispose(countDownDisposable);

        // The first tick arrives one second after start. With a duration of 3, the display reads
        // 2, 1 and 0, and the fourth tick sees 0.
        countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            if (view == null) {
                                return;
                            }
                            // At zero without a shown answer, the answer ends and the timer stops.
                            // With a shown answer, the answer is revealed once and the timer keeps
                            // running.
                            if (remainTime <= 0) {
                                if (!lpAnswerModel.isShowAnswer) {
                                    view.endAnswer();
                                    LPRxUtils.dispose(countDownDisposable);
                                    return;
                                } else {
                                    if (!hasShowAnswer) {
                                        view.onShowAnswer(lpAnswerModel);
                                        hasShowAnswer = true;
                                    }
                                }
                            }
                            // Reached on every tick that does not end the answer, so after the
                            // answer is shown the display keeps counting into negative values.
                            remainTime--;
                            view.timeDown(remainTime);
                        }
                );
    }
}
