/*
 * Shows short-lived reminder labels for the class: plain and error messages posted on the router,
 * join and leave notices, and rejected speak requests. It also shows a page badge for the
 * blackboard and, for teachers, a start-class button. init builds the label column and the badge,
 * then waits for EnterRoomSuccess with true before initListener subscribes to the room streams.
 * Labels go into reminderContainer newest first, and the oldest is trimmed before an ordinary or
 * error insert would exceed three. A reconnect text replaces the previous one until
 * ReEnterRoomSuccess clears preReconnectMessage, and onDestroy disposes every subscription and
 * timer.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 提醒窗口，包括上课前中后的提醒，进出教室，断开重连等
 */

public class ReminderLayer extends BaseLayer {


    /**
     * Column of labels with the newest at index 0; the bottom entry is dropped when an ordinary or
     * error message would make more than three.
     */
    private LinearLayout reminderContainer;

    private Disposable disposableOfEnterRoom;
    private Disposable disposableOfMessage;
    private Disposable disposableOfErrorMessage;
    private Disposable disposableOfOnlineUsers;
    private Disposable disposableOfUserIn;
    private Disposable disposableOfUserOut;
    private Disposable disposableOfReconnect;
    private Disposable disposableOfSpeakApplyResResult;
    private Disposable disposableOfUpdateBlackboardPage;
    private Disposable disposableOfClassStart;

    /**
     * Pending hide of bbPage, replaced on each page update so the badge hides one second after the
     * latest update rather than the first.
     */
    private Disposable BBPageShowTimer;

    /**
     * Every label's three-second removal timer is added here and all are disposed in onDestroy;
     * entries are not taken out when a timer fires.
     */
    private List<Disposable> disposableOfTimers = new ArrayList<>();

    /**
     * Filled from online-user lists and join events, so a leave event, which carries only a user
     * id, can be shown with a name.
     */
    private Map<String, String> userId2Name = new HashMap<>();

    /**
     * When true, ordinary messages go in at index 1, leaving the label at index 0 on top.
     */
    private boolean isShowWeakNetworkReminder = false;

    private FrameLayout bbPage;
    private TextView pageText;

    private LinearLayout interactiveClassStartClass;
    /**
     * Inflated in initListener only when the current user is a teacher; it stays null otherwise,
     * and the null checks rely on that.
     */
    private LinearLayout containerClassStart;//上课提醒

    public ReminderLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Does nothing until initListener has inflated the button, so non-teachers never see it.
     */
    public void showStartClassButtom(){
        if (containerClassStart == null) {
            return;
        }

        addView(containerClassStart);
    }

    /**
     * Builds the 60x20 dp page badge pinned to the top center, 24 dp down, hidden until a page
     * update arrives; existing view objects are reused if already created.
     */
    private void addBlackboardPageView() {
        if (bbPage == null) {
            bbPage = new FrameLayout(getContext());
        }

        if (pageText == null) {
            pageText = new TextView(getContext());
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 60),
                DisplayUtils.dip2px(getContext(), 20));

        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bbPage.setVisibility(GONE);
        lp.topMargin = DisplayUtils.dip2px(getContext(), 24);
        bbPage.setLayoutParams(lp);

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        textLayoutParams.gravity = Gravity.CENTER;
        pageText.setTextSize(12f);
        pageText.setTextColor(Color.WHITE);
        bbPage.addView(pageText, textLayoutParams);
        addView(bbPage);
    }

    /**
     * Error labels use the red background and go in at index 0 even when the weak-network flag is
     * set.
     */
    private void addErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Drops the bottom, oldest label first: with three shown, index 2 goes and the new label
        // takes index 0, leaving three.
        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }
        reminderContainer.addView(newLabel(message, true), 0);
    }

    /**
     * Reconnect texts are matched by prefix, so a retry text with any suffix still counts as a
     * reconnect.
     */
    private void addMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        //重连时采取顶替的策略，不需要控制消息显示条数
        if (message.startsWith("正在尝试重新连接...")) {
            // Index 0 is removed only if a reconnect label was added since the last successful
            // re-entry, so the first retry of a new outage inserts rather than replaces.
            if (!TextUtils.isEmpty(preReconnectMessage) && reminderContainer.getChildCount() > 0) {
                reminderContainer.removeViewAt(0);
            }
            reminderContainer.addView(newLabel(message, true), 0);
            // Kept until a successful re-entry sets it back to null.
            preReconnectMessage = message;
            return;
        }

        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }

        if (isShowWeakNetworkReminder) {
            reminderContainer.addView(newLabel(message, false), 1);
        } else {
            reminderContainer.addView(newLabel(message, false), 0);
        }
    }

    /**
     * Runs from the EnterRoomSuccess handler, once the live room and current user can be queried;
     * each stream's Disposable is stored for onDestroy.
     */
    private void initListener() {

        if (router.getLiveRoom().getCurrentUser().getType()== LPConstants.LPUserType.Teacher){
            // Inflated without a parent; it is attached to this layer only by
            // showStartClassButtom.
            containerClassStart= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_start_class,null);
            interactiveClassStartClass= (LinearLayout) containerClassStart.findViewById(R.id.interactive_class_start_class);
            interactiveClassStartClass.setOnClickListener(v -> {
                router.getLiveRoom().requestClassStart();
                // Requests the start and detaches the button at once instead of waiting for the
                // class-start event.
                if (containerClassStart.getParent() != null && containerClassStart.getParent() instanceof ViewGroup) {
                    ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                }
            });
        }

        // A teacher joining a class that has already started gets no button.
        if (router.getLiveRoom().getCurrentUser().getType()== LPConstants.LPUserType.Teacher
                &&!router.getLiveRoom().isClassStarted()){
            showStartClassButtom();
        }


        // Only teachers and assistants are told when a speak request ended without approval.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfSpeakApplyResResult = router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyResResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IMediaControlModel>() {
                        @Override
                        public void accept(IMediaControlModel mediaControlModel) throws Exception {
                            if (!mediaControlModel.isApplyAgreed()) {
                                addMessage(getContext().getString(R.string.interactive_class_speak_apply_res_result));
                            }
                        }
                    });
        }

        // Class-start events matter only to teachers, whose start button, if still attached, is
        // then removed.
        disposableOfClassStart=router.getLiveRoom().getObservableOfClassStart()
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer s) throws Exception {
                        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
                    }
                }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer s) throws Exception {
                if (containerClassStart!=null&&containerClassStart.getParent()!=null&&containerClassStart instanceof ViewGroup){
                    ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
                }

            }
        });



        // Any component can post a String under ReminderMessage or ReminderErrorMessage; values of
        // other types are dropped by ofType, and labels are added on the main thread.
        disposableOfMessage = router.getSubjectByKey(EventKey.ReminderMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        addMessage(s);
                    }
                });

        disposableOfErrorMessage = router.getSubjectByKey(EventKey.ReminderErrorMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        addErrorMessage(s);
                    }
                });

        // Empty lists are skipped; entries are added or overwritten but never removed, so names
        // stay cached until onDestroy.
        disposableOfOnlineUsers = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<List<IUserModel>>() {
                    @Override
                    public boolean test(List<IUserModel> iUserModels) throws Exception {
                        return !iUserModels.isEmpty();
                    }
                })
                .subscribe(new Consumer<List<IUserModel>>() {
                    @Override
                    public void accept(List<IUserModel> userModels) throws Exception {
                        for (IUserModel userModel : userModels) {
                            userId2Name.put(userModel.getUserId(), userModel.getName());
                        }
                    }
                });

        // Join and leave notices are shown to teachers only; the joining user is also recorded so
        // a later leave can be named.
        disposableOfUserIn = router.getLiveRoom().getObservableOfUserIn()
                .filter(new Predicate<IUserInModel>() {
                    @Override
                    public boolean test(IUserInModel iUserInModel) throws Exception {
                        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
                    }
                })
                .subscribe(new Consumer<IUserInModel>() {
                    @Override
                    public void accept(IUserInModel userModel) throws Exception {
                        String message = userModel.getUser().getName() + "  进入教室";
                        userId2Name.put(userModel.getUser().getUserId(), userModel.getUser().getName());
                        addMessage(message);
                    }
                });

        disposableOfUserOut = router.getLiveRoom().getObservableOfUserOut()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String userId) throws Exception {
                        // A leave for an id missing from the map shows nothing.
                        if (userId2Name.containsKey(userId)) {
                            String message = userId2Name.get(userId) + "  离开教室";
                            addMessage(message);
                        }
                    }
                });

        // A successful re-entry ends the reconnect run, so the next reconnect text is inserted
        // instead of replacing the top label.
        disposableOfReconnect = router.getSubjectByKey(EventKey.ReEnterRoomSuccess)
                .ofType(Boolean.class)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (success) {
                            preReconnectMessage = null;
                        }
                    }
                });

        // The Float is used as a fraction from 0 to 1: 0 maps to page 1 and 1 maps to the last
        // page.
        disposableOfUpdateBlackboardPage = router.getSubjectByKey(EventKey.ReminderBlackboardPage)
                .ofType(Float.class)
                .subscribe(completed -> {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(1);
                    // Example: with 5 pages, 0.5 gives 0.5*4+1 = 3, shown as 3/5, and 0.3 gives
                    // 2.2/5; at most one decimal is kept and the separator follows the default
                    // locale.
                    String pageProgress = nf.format(completed * (router.getLiveRoom().getPartnerConfig().liveBlackboardPages - 1) + 1)
                            + "/" + String.valueOf(router.getLiveRoom().getPartnerConfig().liveBlackboardPages);

                    pageText.setText(pageProgress);
                    // Exactly 0 or 1, the first or last page, gets the end-of-range background;
                    // any value between gets the plain one.
                    if (completed == 0 || completed == 1) {
                        bbPage.setBackground(getContext().getResources().getDrawable(R.drawable.bg_view_blackboard_page_top_bottom));
                    } else {
                        bbPage.setBackground(getContext().getResources().getDrawable(R.drawable.bg_view_blackboard_page));
                    }

                    bbPage.setVisibility(VISIBLE);

                    // Cancelling the previous hide timer means rapid updates keep the badge up
                    // until one second after the last one.
                    RxUtil.dispose(BBPageShowTimer);
                    BBPageShowTimer = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> bbPage.setVisibility(GONE));
                });
    }

    /**
     * Returns a 216x36 dp label with a 2 dp top margin and leaves the index to the caller; the
     * label schedules its own removal, so callers need not track it.
     */
    private FrameLayout newLabel(String message, boolean isError) {

        final FrameLayout line = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 216), DisplayUtils.dip2px(getContext(), 36));
        layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 2);
        layoutParams.gravity = Gravity.CENTER;
        line.setLayoutParams(layoutParams);

        if (isError) {
            line.setBackground(getContext().getResources().getDrawable(R.drawable.ic_window_reminder_red_bg));
        } else {
            line.setBackground(getContext().getResources().getDrawable(R.drawable.ic_window_reminder_bg));
        }
        // A tap removes the label early, except when its text equals the network reminder string;
        // that label is not removed by a tap or the timer.
        line.setOnClickListener(v -> {
            if (line.getParent() != null && line.getParent() instanceof ViewGroup) {
                if (!getContext().getString(R.string.interactive_class_network_reminder).equals(message))
                    ((ViewGroup) line.getParent()).removeView(line);
            }
        });

        TextView label = new TextView(getContext());
        label.setText(message);
        label.setTextSize(14f);
        label.setTextColor(getContext().getResources().getColor(R.color.interactive_class_reminder_text));
        label.setGravity(Gravity.CENTER);
        line.addView(label);

        // After three seconds the same rule applies; a label already removed by a tap or the cap
        // has no parent and is left alone.
        final Disposable disposableOfTimer = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (line.getParent() != null && line.getParent() instanceof ViewGroup) {
                            if (!getContext().getString(R.string.interactive_class_network_reminder).equals(message))
                                ((ViewGroup) line.getParent()).removeView(line);
                        }
                    }
                });

        disposableOfTimers.add(disposableOfTimer);

        return line;
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReminderLayer(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Subscribes to EnterRoomSuccess first and then builds the views; initListener runs only after
     * a true value is emitted.
     */
    @Override
    protected void init() {
        super.init();

        disposableOfEnterRoom = router.getSubjectByKey(EventKey.EnterRoomSuccess)
                .ofType(Boolean.class)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            initListener();
                        }
                    }
                });

        // Inflated without a parent; only its window_reminder_content child receives labels.
        LinearLayout reminderLayer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.window_reminder, null);
        reminderContainer = (LinearLayout) reminderLayer.findViewById(R.id.window_reminder_content);
        addView(reminderLayer);

        // Added after the reminder column, so the badge is the later child.
        addBlackboardPageView();
    }

    /**
     * Last reconnect text placed at index 0, or null when no reconnect label is waiting to be
     * replaced; written by addMessage and the ReEnterRoomSuccess handler.
     */
    String preReconnectMessage = null;

    /**
     * Disposes every stream subscribed in init and initListener, the badge timer and all label
     * timers, then forgets the cached names.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxUtil.dispose(disposableOfEnterRoom);
        RxUtil.dispose(disposableOfUserIn);
        RxUtil.dispose(disposableOfUserOut);
        RxUtil.dispose(disposableOfOnlineUsers);
        RxUtil.dispose(disposableOfMessage);
        RxUtil.dispose(disposableOfReconnect);
        RxUtil.dispose(disposableOfErrorMessage);
        RxUtil.dispose(disposableOfUpdateBlackboardPage);
        RxUtil.dispose(BBPageShowTimer);
        RxUtil.dispose(disposableOfClassStart);

        RxUtil.dispose(disposableOfSpeakApplyResResult);

        // Pending label timers are cancelled so no removal runs after the layer is destroyed.
        for (Disposable disposable : disposableOfTimers) {
            RxUtil.dispose(disposable);
        }

        userId2Name.clear();
    }
}
