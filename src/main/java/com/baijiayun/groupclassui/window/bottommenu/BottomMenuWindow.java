/*
 * Drives the bottom toolbar of a live group class: it builds the role-specific buttons once the
 * room is entered and forwards taps to a BottomMenuPresenter. The presenter calls the show*
 * methods back to redraw icons, labels, popups and reminder messages. Role setup, click bindings
 * and the presenter are all created in initView, which runs on each successful enter or re-enter
 * event, so the show* methods that touch fields set there assume it has run. Hiding and showing of
 * the button strip is animated, and a shared listener switches the strip between GONE and VISIBLE
 * around each animation.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.CloudRecordRestartDialog;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class BottomMenuWindow extends BaseWindow implements BottomMenuContract$View {
    /**
     * Subscriptions held so onDestroy can dispose them; the first two come from the constructor,
     * the other four are replaced each time initView runs.
     */
    private Disposable disposableOfEnterRoom;
    private Disposable disposableOfReEnterRoom;
    private Disposable disposableOfCloudRecord;
    private Disposable disposableOfForbidHandsUp;
    private Disposable disposableOfSpeakApply;
    private Disposable disposableOfGalleryClick;

    /**
     * Set by showChatWindowShowingStatus; while true, showChatWindowRedPoint keeps the unread dot
     * hidden even when asked to show it.
     */
    private boolean isChatDialogShowing = false;
    /** The chat button's pictures; the students' carry the button's word, which their button lacks. */
    private int chatOnIcon = R.drawable.ic_interactive_chat_on;
    private int chatOffIcon = R.drawable.ic_interactive_chat_off;
    /**
     * Selected state means "off": showMicStatus and showCameraStatus store the negation of the
     * open flag, and the click handlers below follow the same rule.
     */
    private ImageView ivMic;
    private ImageView ivCamera;

    //录制控制
    private View cloudRecordControlPanel;
    /**
     * Built once on first use by showCloudRecordControlPanel and then reused, so the panel's
     * listeners are bound only once.
     */
    private PopupWindow popupWindowOfControlPanel;
    private ImageView ivRecordControlPause;
    /**
     * Holds the stop button of the record control panel; its click always asks the presenter to
     * stop recording.
     */
    private ImageView getIvRecordControlStop;

    /* presenter处理所有的业务逻辑, 并更新view */
    BottomMenuContract$Presenter presenter;

    /**
     * Replaced on every toggle; kept as a field so the previous set can be cancelled and so
     * onDestroy can release it.
     */
    private AnimatorSet animatorSet;

    public BottomMenuWindow(Context context) {
        super(context);
        // Only a true value triggers setup, and the re-enter subscription below repeats the whole
        // setup, including a new presenter and new click bindings.
        disposableOfEnterRoom = iRouter.getSubjectByKey(EventKey.EnterRoomSuccess).ofType(Boolean.class).subscribe(aBoolean -> {
            if (aBoolean)
                initView();
        });
        disposableOfReEnterRoom = iRouter.getSubjectByKey(EventKey.ReEnterRoomSuccess).ofType(Boolean.class).subscribe(aBoolean -> {
            if (aBoolean)
                initView();
        });
        // Built here only so that the first changeBottomMenuVisibility and onDestroy have a
        // non-null set to cancel.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationVisibilityListener($.id(R.id.window_bottom_menu_container).view()));

        FrameLayout.LayoutParams paramsFl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsFl.gravity = Gravity.END | Gravity.BOTTOM;
        // Pins the window to the bottom-right corner and lifts it above the navigation bar plus
        // 10dp.
        paramsFl.bottomMargin = DisplayUtils.getNavigationBarHeight((AppCompatActivity) context) + DisplayUtils.dip2px(context, 10);
        view.setLayoutParams(paramsFl);
    }


    @Override
    public void setPresenter(BottomMenuContract$Presenter presenter) {

    }

    /**
     * Hides the strip when it is visible, else shows it. Hiding slides it 100px right while fading
     * alpha to 0, and the listener sets GONE at the end. Showing first becomes VISIBLE through the
     * listener's start callback, then slides back to 0 while fading alpha to 1. Both animations
     * start from the current translation and alpha, so a toggle in mid-animation continues from
     * where the view is.
     */
    private void changeBottomMenuVisibility(){
        View container = $.id(R.id.window_bottom_menu_container).view();
        // The visibility check below runs after this cancel, so it sees whatever state the
        // cancelled set's listener left behind.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationVisibilityListener(container));
        ObjectAnimator animatorTransX;
        ObjectAnimator animatorAlpha;
        if(container.getVisibility() == View.VISIBLE){
            animatorTransX = ObjectAnimator.ofFloat(container, "translationX", container.getTranslationX(), 100f);
            animatorAlpha = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 0f);
            // The toggle button's icon is switched right away, before the animation finishes.
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_off);
        } else {
            animatorTransX = ObjectAnimator.ofFloat(container, "translationX", container.getTranslationX(),0f);
            animatorAlpha = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 1f);
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_on);
        }
        animatorSet.play(animatorTransX).with(animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_bottom_menu, null);
    }

    /**
     * Creates the presenter, hides the buttons the current user's role should not see, then binds
     * every button. The show* methods that read presenter, ivMic or ivCamera assume this has run.
     */
    private void initView() {
        presenter = new BottomMenuPresenter(this);
        setBasePresenter(presenter);

        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }

        // throttleFirst passes the first tap in each 500ms window and drops the rest; for example,
        // taps at 0, 200 and 600ms trigger only the ones at 0 and 600ms.
        disposableOfGalleryClick = $.id(R.id.window_bottom_menu_gallery).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> presenter.navigateToGalleryMode());
        // Recording gets a longer one-second throttle, so a double tap cannot start and then
        // immediately stop a recording.
        disposableOfCloudRecord = $.id(R.id.window_bottom_menu_record).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> presenter.changeRecordStatus());
        disposableOfForbidHandsUp = $.id(R.id.window_bottom_menu_forbid_hands_up).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> presenter.changeForbidHandsUpStatus());
        disposableOfSpeakApply = $.id(R.id.window_bottom_speak_wrapper).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> presenter.speakApply());

        ivMic = (ImageView) $.id(R.id.window_bottom_mic).view();
        ivCamera = (ImageView) $.id(R.id.window_bottom_camera).view();

        // Both start selected, which means shown as off, until the presenter reports the real
        // state through showMicStatus or showCameraStatus.
        ivMic.setSelected(true);
        ivCamera.setSelected(true);

        $.id(R.id.window_bottom_menu_user_list).clicked(v -> presenter.navigateToUserList());
        $.id(R.id.window_bottom_menu_user_chat).clicked(v -> presenter.navigateToChat());
        $.id(R.id.window_bottom_menu_btn).clicked(v -> changeBottomMenuVisibility());
        $.id(R.id.window_bottom_menu_mute_all_student).clicked(v -> presenter.quickMuteAllStudentMic(true));
        $.id(R.id.window_bottom_menu_unmute_all_student).clicked(v -> presenter.quickMuteAllStudentMic(false));

        // Each tap builds a fresh volume popup of 148x20dp. It is drawn 60dp upward from below the
        // speaker button, and every volume change re-picks the speaker icon through
        // showSpeakerIcon.
        $.id(R.id.window_bottom_speaker).clicked(v -> {
            final ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
            toggleSpeakerVolumeView.setListener((currentVolume, minVolume, maxVolume) -> {
                showSpeakerIcon(currentVolume, minVolume, maxVolume);
            });
            PopupWindow popupWindow = new PopupWindow(toggleSpeakerVolumeView, DisplayUtils.dip2px(getView().getContext(), 148), DisplayUtils.dip2px(getView().getContext(), 20));
            popupWindow.setOutsideTouchable(true);
            // A focusable, outside-touchable popup with a transparent background closes when the
            // user taps outside it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAsDropDown($.id(R.id.window_bottom_speaker).view(), 0, -DisplayUtils.dip2px(getView().getContext(), 60));
        });

        ivMic.setOnClickListener((v -> {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                // students can't toggle the microphone here
                return;
            }
            // When the recorder is not publishing, the mic cannot be toggled; the reminder text
            // depends on whether class has started, and the selected state is left unchanged.
            if (!iRouter.getLiveRoom().getRecorder().isPublishing()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.interactive_class_microphone_not_up_seat : R.string.interactive_class_microphone_class_not_not_start));
                return;
            }
            // Attachment is read from the recorder itself, not from the icon state, so the toggle
            // follows the real audio state even if the icon is stale.
            if (iRouter.getLiveRoom().getRecorder().isAudioAttached()) {
                iRouter.getLiveRoom().getRecorder().detachAudio();
                ivMic.setSelected(true);
            } else {
                iRouter.getLiveRoom().getRecorder().attachAudio();
                ivMic.setSelected(false);
            }

        }));

        // Same flow as the mic handler, but with no role check, so students can also toggle their
        // camera once they are publishing.
        ivCamera.setOnClickListener((v -> {
            if (!iRouter.getLiveRoom().getRecorder().isPublishing()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.interactive_class_camera_not_up_seat : R.string.interactive_class_camera_class_not_start));
                return;
            }
            if(iRouter.getLiveRoom().getRecorder().isVideoAttached()){
                iRouter.getLiveRoom().getRecorder().detachVideo();
                ivCamera.setSelected(true);
            }else{
                iRouter.getLiveRoom().getRecorder().attachVideo();
                ivCamera.setSelected(false);
            }
        }));
    }

    /**
     * Picks one of four speaker icons for the given volume.
     *
     * @param currentVolume current volume
     * @param minVolume     lowest volume
     * @param maxVolume     highest volume
     */
    private void showSpeakerIcon(int currentVolume, int minVolume, int maxVolume) {
        // Splits the range into steps of grade = 1 + (max - min) / 3 and compares currentVolume
        // against multiples of it. With min 0 and max 15, grade is 6: volume 0 gives icon 0, 1 to
        // 6 give icon 1, 7 to 12 give icon 2, and 13 to 15 give icon 3. The minimum is tested
        // first, so it always maps to icon 0.
        final int grade = 1 + (maxVolume - minVolume) / 3;
        if (currentVolume == minVolume) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (currentVolume <= grade) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (currentVolume <= 2 * grade) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    @Override
    public void hideControlPanel() {
        // The presenter calls this to close the recording control panel that
        // showCloudRecordControlPanel opened.
        popupWindowOfControlPanel.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the two constructor subscriptions and the four click streams from the latest
        // initView.
        RxUtil.dispose(disposableOfEnterRoom);
        RxUtil.dispose(disposableOfReEnterRoom);
        RxUtil.dispose(disposableOfGalleryClick);
        RxUtil.dispose(disposableOfCloudRecord);
        RxUtil.dispose(disposableOfForbidHandsUp);
        RxUtil.dispose(disposableOfSpeakApply);
        if (animatorSet != null) {
            // Listeners are removed before cancel, so cancelling does not run the visibility
            // listener against a window being torn down.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void showAssistantView() {
        // Assistants keep the teacher controls but lose the hand-raise button and the gallery
        // switch.
        $.id(R.id.window_bottom_speak_wrapper).gone();
        $.id(R.id.window_bottom_menu_gallery).gone();
    }

    @Override
    public void showCameraStatus(boolean open) {
        if (ivCamera != null)
            ivCamera.setSelected(!open);
    }

    @Override
    public void showChatWindowRedPoint(boolean show) {
        // The dot shows only when asked and the chat window is not already open.
        $.id(R.id.red_point_iv).visibility(show && !isChatDialogShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChatWindowShowingStatus(boolean showing) {
        // The flag is stored before the context check, so red-point suppression stays correct even
        // if the icon cannot be redrawn.
        isChatDialogShowing = showing;
        if (view.getContext() == null)
            return;
        Drawable drawable;
        if (showing) {
            // Opening the chat counts as reading it, so the unread dot is cleared.
            showChatWindowRedPoint(false);
            drawable = ContextCompat.getDrawable(view.getContext(), chatOnIcon);
        } else {
            drawable = ContextCompat.getDrawable(view.getContext(), chatOffIcon);
        }
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they are set first:
            // intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            //set the image here
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_user_chat).view();
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void showCloudRecordControlPanel() {
        // The panel is inflated on first call only. The pause button asks the presenter for the
        // current status on each tap: Recording pauses, and any other status continues.
        if (cloudRecordControlPanel == null) {
            cloudRecordControlPanel = LayoutInflater.from(getView().getContext()).inflate(R.layout.view_interactive_record_control, null);
            ivRecordControlPause = (ImageView) cloudRecordControlPanel.findViewById(R.id.view_interactive_record_pause);
            getIvRecordControlStop = (ImageView) cloudRecordControlPanel.findViewById(R.id.view_interactive_record_stop);
            ivRecordControlPause.setOnClickListener(v -> {
                if (presenter.getCloudRecordStatus() == CloudRecordStatus.Recording)
                    presenter.pauseCloudRecord();
                else
                    presenter.continueCloudRecord();
            });
            getIvRecordControlStop.setOnClickListener(v -> {
                presenter.stopCloudRecord();
            });
        }
        if (popupWindowOfControlPanel == null) {
            popupWindowOfControlPanel = new PopupWindow(cloudRecordControlPanel, DisplayUtils.dip2px(getView().getContext(), 88), DisplayUtils.dip2px(getView().getContext(), 44));
            popupWindowOfControlPanel.setOutsideTouchable(true);
            popupWindowOfControlPanel.setFocusable(true);
            popupWindowOfControlPanel.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Anchored to the record button and drawn 90dp upward, so the 88x44dp panel sits above the
        // toolbar.
        popupWindowOfControlPanel.showAsDropDown($.id(R.id.window_bottom_menu_record).view(), 0, -DisplayUtils.dip2px(getView().getContext(), 90));
    }

    @Override
    public void showCloudRecordHint() {
        // A new 360x100dp popup is built on every call. It shows two strings on separate lines and
        // is offset 180dp left and 140dp up from the record button.
        String hintText = getView().getContext().getString(R.string.interactive_class_record_on) + "\n" + getView().getContext().getString(R.string.interactive_class_record_hint);
        TextView textView = new TextView(getView().getContext());
        textView.setText(hintText);
        textView.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.interactive_class_white));
        textView.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1.f);
        textView.setPadding(DisplayUtils.dip2px(getView().getContext(), 10), 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.bg_view_record_control);
        PopupWindow popupWindowOfNotification = new PopupWindow(textView, DisplayUtils.dip2px(getView().getContext(), 360), DisplayUtils.dip2px(getView().getContext(), 100));
        popupWindowOfNotification.setOutsideTouchable(true);
        popupWindowOfNotification.setFocusable(true);
        popupWindowOfNotification.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindowOfNotification.showAsDropDown($.id(R.id.window_bottom_menu_record).view(), -DisplayUtils.dip2px(getView().getContext(), 180), -DisplayUtils.dip2px(getView().getContext(), 140));
    }

    @Override
    public void showCloudRecordRestartDialog() {
        CloudRecordRestartDialog dialogOfRecordRestart = new CloudRecordRestartDialog(getView().getContext());
        // The dialog's callback wraps this window, so the dialog's result can reach back to it.
        dialogOfRecordRestart.setCallback(new BottomMenuRestartListener(BottomMenuWindow.this));
        dialogOfRecordRestart.show();
    }

    /**
     * Swaps the hand-raise icon and, on tablets only, the label. While raising hands is forbidden,
     * the label shows the un-forbid text. A reminder message is always posted.
     */
    @Override
    public void showForbidHandsUpStatus(boolean forbid) {
        Drawable drawable;
        if (forbid){
            drawable = ContextCompat.getDrawable(view.getContext(),
                    R.drawable.ic_interactive_forbid_handsup_on);
            if(Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.interactive_class_un_forbid_hands_up);
        }
        else{
            drawable = ContextCompat.getDrawable(view.getContext(),
                    R.drawable.ic_interactive_forbid_handsup_off);
            if(Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.interactive_class_forbid_hands_up);
        }


        if(drawable != null){
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getMinimumHeight());
            //set the image here
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view();
            textView.setCompoundDrawables(drawable,null,null,null);
        }
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(
                getString(forbid ? R.string.interactive_class_toast_hands_up_forbidden : R.string.interactive_class_toast_hands_up_allowed));
        // Users who are neither teacher nor assistant get the hand-raise button back when raising
        // is allowed; nothing here hides it when raising is forbidden.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            if (!forbid)
                $.id(R.id.window_bottom_speak_wrapper).visible();
        }
    }

    @Override
    public void showGalleryModel(boolean showRemote) {
        Drawable drawable;
        // When showRemote is true, the gallery icon and label are shown; otherwise the board ones
        // are shown. The label changes on tablets only.
        if(showRemote){
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_gallery);
            if(Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.interactive_class_gallery_layout));
        }
        else{
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_board);
            if(Utils.isPad(getView().getContext()))
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.interactive_class_board_layout));
        }

        if(drawable != null){
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getMinimumHeight());
            //set the image here
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_gallery).view();
            textView.setCompoundDrawables(drawable,null,null,null);
        }
    }

    @Override
    public void showMicStatus(boolean open) {
        if (ivMic != null)
            ivMic.setSelected(!open);
    }

    @Override
    public void showPanelButtonContinue() {
        // Skipped when the control panel has never been opened, because the pause button does not
        // exist until then.
        if(ivRecordControlPause != null)
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
    }

    @Override
    public void showPanelButtonPaused() {
        if(ivRecordControlPause != null)
            ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
    }

    @Override
    public void showRecordingStatus(CloudRecordStatus status) {
        Drawable drawable;
        // Every status except Stopped, Paused included, uses the recording icon on the toolbar
        // button.
        if (status != CloudRecordStatus.Stopped)
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_cloud_record_recording);
        else
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_cloud_record_normal);

        if(drawable != null){
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getMinimumHeight());
            //set the image here
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_record).view();
            textView.setCompoundDrawables(drawable,null,null,null);
        }
        // Sets the tablet-only label and colour, and the panel button image. Recording shows the
        // pause image, while Stopped and Paused show the start image, so the button always offers
        // the next action.
        switch (status) {
            case Stopped: {
                if(Utils.isPad(getView().getContext()))
                    $.id(R.id.window_bottom_menu_record).text(R.string.interactive_class_record).textColor(R.color.interactive_class_white);
                if (ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                break;
            }
            case Recording:
                if(Utils.isPad(getView().getContext()))
                    $.id(R.id.window_bottom_menu_record).text(R.string.interactive_class_record_recording).textColor(R.color.interactive_class_blue);
                if (ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_pause);
                break;
            case Paused:
                if(Utils.isPad(getView().getContext()))
                    $.id(R.id.window_bottom_menu_record).text(R.string.interactive_class_record_paused).textColor(R.color.interactive_class_blue);
                if(ivRecordControlPause != null)
                    ivRecordControlPause.setImageResource(R.drawable.ic_interactive_record_start);
                break;
            default:
                break;
        }
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        // Only posts a reminder message; the toolbar state is not changed.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_record_short_term));
    }

    @Override
    public void showSpeakApplyAgreed() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_speak_apply_agree));
        // The hand-up image marks an approved request, and the countdown ring is hidden.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCanceled() {
        // Cancellation only resets the hand image and hides the countdown ring, with no reminder
        // message, unlike the disagreed and timeout cases.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyClassStartError() {
        // The hand image is left as it is; only the ring is hidden and the message posted.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_closed_class_not_start_error));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyCountDown(int currentCount, int maxCount) {
        $.id(R.id.window_bottom_hand_countdown).visible();
        ((CountdownCircleView) $.id(R.id.window_bottom_hand_countdown).view()).setRatio(currentCount / (float) maxCount);
        $.id(R.id.window_bottom_hand_countdown).view().invalidate();
    }

    @Override
    public void showSpeakApplyCountExceed() {
        // Shows the server-closed reminder and hides the ring; the hand image is left unchanged.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_closed_by_server));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyDisagreed() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_speak_apply_disagree));
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyForbid() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_forbid_send_message));
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyWaitingTeacherAgree() {

    }

    @Override
    public void showSpeakApplyTimeout() {
        // A timeout shows the same reminder as a refusal and resets the hand image in the same
        // way.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.interactive_class_speak_apply_disagree));
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_normal);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakOpenByTeacher() {
        // Unlike showSpeakApplyAgreed, this sets the hand-up image without posting a reminder
        // message.
        $.id(R.id.window_bottom_speak_apply).image(R.drawable.ic_interactive_hand_up);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showStudentView() {
        // Hides every teacher-only control, including the separator.
        $.id(R.id.window_bottom_mic).gone();
        $.id(R.id.window_bottom_menu_record).gone();
        $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        $.id(R.id.window_bottom_menu_user_list).gone();
        $.id(R.id.window_bottom_menu_gallery).gone();
        $.id(R.id.window_bottom_menu_mute_all_student).gone();
        $.id(R.id.window_bottom_menu_unmute_all_student).gone();
        $.id(R.id.view_gap).gone();
        // Students see the chat button as an icon only, one that carries the word.
        $.id(R.id.window_bottom_menu_user_chat).text("");
        chatOnIcon = R.drawable.ic_interactive_chat_student_on;
        chatOffIcon = R.drawable.ic_interactive_chat_student_off;
        // Re-applies the current chat-open state, so the new student icon appears right away
        // instead of on the next status change.
        showChatWindowShowingStatus(isChatDialogShowing);
    }

    @Override
    public void showTeacherView() {
        // Teachers have no hand-raise button; everything else stays visible.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    @Override
    public void showUserListWindowShowingStatus(boolean showing) {
        Drawable drawable;
        if (showing)
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_on);
        else
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_off);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            //set the image here
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_user_list).view();
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Returning false means this window never reports a touch as handled.
     */
    @Override
    protected boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    /**
     * Moves the strip between GONE and VISIBLE around an animation. A hide animation ends with the
     * view GONE, while a show animation makes the view VISIBLE at its start and leaves it visible.
     * The view is held weakly, so the animator does not keep it alive, and each callback does
     * nothing once it has been collected.
     */
    private static class AnimationVisibilityListener implements Animator.AnimatorListener{

        /**
         * Stays true for hide animations. It turns false only when an animation starts on a GONE
         * view, which marks it as a show animation that must not hide the view at the end.
         */
        private boolean hideOnEnd = true;
        private WeakReference<View> viewRef;

        AnimationVisibilityListener(View view) {
            viewRef = new WeakReference<View>(view);
        }


        @Override
        public void onAnimationStart(Animator animation) {
            if(viewRef.get() == null){
                return;
            }
            View view = viewRef.get();
            // A view that starts GONE is being shown, so it must be made VISIBLE here for the
            // slide-in to be seen.
            if(view.getVisibility() == View.GONE){
                view.setVisibility(View.VISIBLE);
                hideOnEnd = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(viewRef.get() == null){
                return;
            }
            View view = viewRef.get();
            if(view.getVisibility() == View.VISIBLE && hideOnEnd){
                view.setVisibility(View.GONE);
            }
            // Reset after every end, so a listener left on an old set cannot carry a stale "show"
            // flag into later callbacks.
            hideOnEnd = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation falls back to the default of hiding at the end.
            hideOnEnd = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
