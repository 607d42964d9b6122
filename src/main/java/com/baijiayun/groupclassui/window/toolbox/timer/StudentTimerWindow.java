/*
 * Shows a read-only countdown of a class timer as four digit views (tens and units of minutes and
 * seconds), starting from the duration in the model passed at construction. A one-second interval
 * on the computation scheduler, observed on the main thread, decrements remainSeconds and redraws
 * the digits. A timer-start event from the live room's toolbox resets the duration and remaining
 * time, and the same interval keeps counting down from the new value. Both subscriptions live in
 * one CompositeDisposable that onDestroy disposes.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPTimerModel;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 课堂计时窗口
 */
public class StudentTimerWindow extends BaseWindow {

    private CompositeDisposable disposables;
    /**
     * Seconds still to count. Ticks stop changing it once it reaches zero.
     */
    private long remainSeconds;
    private long timeDuration;

    public StudentTimerWindow(Context context, LPTimerModel lpTimerModel) {
        super(context);
        timeDuration = lpTimerModel.value.duration;
        remainSeconds = timeDuration;
        init();
    }

    private void init() {
        setAllowTouch(true);
        setTimer(remainSeconds);
        // The digits are enabled except when the duration is exactly 60 s. This matches the
        // disabled state the tick applies during the last minute.
        showViewState(remainSeconds != 60);
        disposables = new CompositeDisposable();
        disposables.add(Observable.interval(1, 1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (remainSeconds > 0) {
                        remainSeconds--;
                        setTimer(remainSeconds);
                        // For durations of at least a minute, the digits are disabled once 60 or
                        // fewer seconds remain. A 45-second timer never triggers this.
                        if (remainSeconds <= 60 && timeDuration >= 60) {
                            showViewState(false);
                        }
                    }
                }));
        //监听计时开始
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerModel -> {
                    timeDuration = timerModel.value.duration;
                    remainSeconds = timeDuration;
                    setTimer(remainSeconds);
                    showViewState(remainSeconds != 60);
                }));
    }

    private void setTimer(long remainSeconds) {
        // Example: 125 s gives minute 2 and scend 5, shown as 0, 2, 0, 5. With 100 minutes or
        // more, the tens view gets a two-digit string.
        long minute = remainSeconds / 60;
        long scend = remainSeconds % 60;
        $.id(R.id.tv_min_high).text(String.valueOf(minute / 10));
        $.id(R.id.tv_min_low).text(String.valueOf(minute % 10));
        $.id(R.id.tv_second_high).text(String.valueOf(scend / 10));
        $.id(R.id.tv_second_low).text(String.valueOf(scend % 10));
    }

    private void showViewState(boolean isClickable) {
        $.id(R.id.tv_min_high).view().setEnabled(isClickable);
        $.id(R.id.tv_min_low).view().setEnabled(isClickable);
        $.id(R.id.tv_second_high).view().setEnabled(isClickable);
        $.id(R.id.tv_second_low).view().setEnabled(isClickable);
        $.id(R.id.tv_risk).view().setEnabled(isClickable);
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.window_timer_student, null);
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
