/*
 * Lets a teacher or assistant enter a class timer as four digit fields, publish it to the live
 * room and revoke it, while showing a local countdown. The publish toggle doubles as a mode flag:
 * checked means the next click publishes, unchecked means it revokes. TeacherTimerInputWatcher
 * sets that toggle from the fields while isPublish is false. publish and revoke switch the fields
 * between editable and locked, and startTime runs a one-second countdown that rewrites the fields.
 * Start and revoke events from other teachers are mirrored locally. Closing the window revokes the
 * timer and destroys the component.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 课堂计时窗口
 */
public class TeacherTimerWindow extends BaseWindow {

    /**
     * Read by TeacherTimerInputWatcher. It is true from publish until revoke, and during that time
     * field edits do not drive the toggle.
     */
    boolean isPublish;
    private CompositeDisposable disposables;
    private long remainSeconds;
    private long timeDuration;
    private Disposable timeDisposable;
    EditText etSecondLow;
    EditText etMinHigh;
    EditText etMinLow;
    EditText etSecondHigh;
    /**
     * Checked means the next click publishes; unchecked means it revokes. Disabled means the
     * fields do not yet hold a positive time.
     */
    CheckedTextView tvPublish;

    public TeacherTimerWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * Asks the window's owner to close it by emitting false on the router subject keyed
     * EventKey.TeacherTimerWindow.
     */
    private void closeSelf() {
        iRouter.getSubjectByKey(EventKey.TeacherTimerWindow)
                .onNext(false);
    }

    /**
     * Field initializers run before the constructor body, so the watcher already exists when init
     * attaches it.
     */
    private TextWatcher textWatcher = new TeacherTimerInputWatcher(this);

    /**
     * Combines the fields into seconds: 0,5,3,0 gives 5*60+30 = 330. A field that fails to parse
     * stops the sum there and keeps what was already parsed. So 1,2,"",x gives 720, and an empty
     * minute field gives 0.
     */
    private long getTimerSeconds() {
        long minute = 0;
        long second = 0;
        try {
            long minuteHigh = Long.parseLong(etMinHigh.getText().toString());
            long minuteLow = Long.parseLong(etMinLow.getText().toString());
            minute = minuteHigh * 10 + minuteLow;
            long secondHigh = Long.parseLong(etSecondHigh.getText().toString());
            long secondLow = Long.parseLong(etSecondLow.getText().toString());
            second = secondHigh * 10 + secondLow;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return minute * 60 + second;
    }

    private void init(Context context) {
        setAllowTouch(true);
        disposables = new CompositeDisposable();
        tvPublish = (CheckedTextView) $.id(R.id.tv_publish).view();
        etMinHigh = (EditText) $.id(R.id.et_min_high).view();
        etMinLow = (EditText) $.id(R.id.et_min_low).view();
        etSecondHigh = (EditText) $.id(R.id.et_second_high).view();
        etSecondLow = (EditText) $.id(R.id.et_second_low).view();
        // This runs before the watchers are attached, so the default 5 does not update the toggle.
        // The toggle only changes once a field is edited.
        etMinLow.setText(String.valueOf(5));
        etMinHigh.addTextChangedListener(textWatcher);
        etMinLow.addTextChangedListener(textWatcher);
        etSecondHigh.addTextChangedListener(textWatcher);
        etSecondLow.addTextChangedListener(textWatcher);

        //监听课堂计时开始
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    // Only starts from another teacher or assistant are applied. A start by the
                    // current user is skipped because its click handler has already published
                    // locally.
                    if (iRouter.getLiveRoom().isTeacherOrAssistant() && !isSelf(lpTimerModel.userId)) {
                        timeDuration = lpTimerModel.value.duration;
                        remainSeconds = timeDuration;
                        publish(timeDuration);
                    }
                }));

        //监听课堂计时结束
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    if (iRouter.getLiveRoom().isTeacherOrAssistant() && !isSelf(lpTimerModel.userId)) {
                        revoke();
                    }
                }));

        //点击关闭按钮
        disposables.add($.id(R.id.iv_close).clicks()
                .subscribe(aVoid -> {
                    // The component is destroyed and the timer revoked on the server before the
                    // window asks to be closed.
                    sendRequestComponentDestory();
                    sendRequestTimerRevoke();
                    closeSelf();
                }));
        //点击发布按钮
        disposables.add($.id(R.id.tv_publish).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // A disabled toggle means the fields lack a positive time, so the click only
                    // shows a toast.
                    if (!tvPublish.isEnabled()) {
                        Toast.makeText(context, "请填入时间，时间不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tvPublish.isChecked()) {
                        // publish sets remainSeconds to this value, so the start request sends the
                        // full entered duration.
                        timeDuration = getTimerSeconds();
                        publish(timeDuration);
                        sendRequestTimerStart(remainSeconds);
                    } else {
                        sendRequestTimerRevoke();
                        revoke();
                    }
                }));

        //已有计时时长则直接开始计时
        if (timeDuration > 0) {
            publish(timeDuration);
        }
    }

    final boolean isLegal() {
        return getTimerSeconds() > 0;
    }

    private boolean isSelf(String userId) {
        return TextUtils.equals(iRouter.getLiveRoom().getCurrentUser().getUserId(), userId);
    }

    /**
     * isPublish is set before setTimer writes the fields, so the watcher ignores those writes. The
     * toggle is unchecked and relabelled so the next click revokes, and then startTime restarts
     * the countdown.
     */
    private void publish(long duration) {
        timeDuration = duration;
        remainSeconds = duration;
        showViewState(remainSeconds != 60);
        isPublish = true;
        setTimer(timeDuration);
        showEditable(false);
        tvPublish.setChecked(false);
        tvPublish.setText( getString(R.string.interactive_class_timer_revoke));
        startTime();
    }

    /**
     * Stops the countdown and refills the fields with the full duration, not the time left, as
     * editable and enabled. isPublish is cleared before setTimer, so the watcher re-evaluates the
     * toggle per digit written. The setChecked(true) afterwards leaves it checked regardless.
     */
    private void revoke() {
        LPRxUtils.dispose(timeDisposable);
        isPublish = false;
        setTimer(timeDuration);
        showEditable(true);
        showViewState(true);
        tvPublish.setChecked(true);
        tvPublish.setText( getString(R.string.interactive_class_timer_publish));
    }

    private void sendRequestComponentDestory() {
        iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Timer);
    }

    private void sendRequestTimerRevoke() {
        iRouter.getLiveRoom().getToolBoxVM().requestTimerRevoke();
    }

    /**
     * Sends a new model carrying only the duration in seconds.
     */
    private void sendRequestTimerStart(long duration) {
        LPTimerModel timerModel = new LPTimerModel();
        timerModel.value = new LPTimerModel.ValueBean();
        timerModel.value.duration = duration;
        iRouter.getLiveRoom().getToolBoxVM().requestTimerStart(timerModel);
    }

    /**
     * Same split as the student view: 330 s becomes 0, 5, 3, 0.
     */
    private void setTimer(long remainSeconds) {
        long minute = remainSeconds / 60;
        long scend = remainSeconds % 60;
        etMinHigh.setText(String.valueOf(minute / 10));
        etMinLow.setText(String.valueOf(minute % 10));
        etSecondHigh.setText(String.valueOf(scend / 10));
        etSecondLow.setText(String.valueOf(scend % 10));
    }

    /**
     * Focus, touch focus and cursor change together so the fields cannot be typed into while a
     * timer runs.
     */
    private void showEditable(boolean isEditable) {
        etMinHigh.setFocusable(isEditable);
        etMinLow.setFocusable(isEditable);
        etSecondHigh.setFocusable(isEditable);
        etSecondLow.setFocusable(isEditable);
        etMinHigh.setFocusableInTouchMode(isEditable);
        etMinLow.setFocusableInTouchMode(isEditable);
        etSecondHigh.setFocusableInTouchMode(isEditable);
        etSecondLow.setFocusableInTouchMode(isEditable);
        etMinHigh.setCursorVisible(isEditable);
        etMinLow.setCursorVisible(isEditable);
        etSecondHigh.setCursorVisible(isEditable);
        etSecondLow.setCursorVisible(isEditable);
    }

    private void showViewState(boolean isClickable) {
        etMinHigh.setEnabled(isClickable);
        etMinLow.setEnabled(isClickable);
        etSecondHigh.setEnabled(isClickable);
        etSecondLow.setEnabled(isClickable);
        $.id(R.id.tv_risk).view().setEnabled(isClickable);
    }

    /**
     * Disposing the previous interval first keeps a single countdown when publish is called again.
     */
    private void startTime() {
        LPRxUtils.dispose(timeDisposable);
        timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // The interval ends on the first tick after zero, leaving the fields at 00:00.
                    if (remainSeconds == 0) {
                        LPRxUtils.dispose(timeDisposable);
                    }
                    if (remainSeconds > 0) {
                        remainSeconds--;
                        setTimer(remainSeconds);
                        // Same last-minute rule as the student view: durations of 60 s or more
                        // lock the fields once 60 or fewer seconds remain.
                        if (remainSeconds <= 60 && timeDuration >= 60) {
                            showViewState(false);
                        }
                    }
                });
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.window_timer_teacher, null);
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        // timeDisposable is not in the composite, so it is disposed separately.
        LPRxUtils.dispose(timeDisposable);
        etMinHigh.removeTextChangedListener(textWatcher);
        etMinLow.removeTextChangedListener(textWatcher);
        etSecondHigh.removeTextChangedListener(textWatcher);
        etSecondLow.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    /**
     * Sets timeDuration before init, so init's final check starts the countdown from this duration
     * without sending a start request.
     */
    public TeacherTimerWindow(Context context, LPTimerModel lpTimerModel) {
        super(context);
        this.timeDuration = lpTimerModel.value.duration;
        init(context);
    }
}
