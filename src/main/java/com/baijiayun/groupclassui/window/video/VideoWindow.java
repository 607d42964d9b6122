/*
 * Drives one video tile in a live class: it shows either the local camera preview or a remote
 * user's stream, with a placeholder, mic and signal icons, hands-up controls, an award count and a
 * group color strip. The constructor looks up views, wires touch and click handlers and opens the
 * first subscriptions; setMediaModel then binds the tile to one user and adds recorder, player and
 * packet-loss subscriptions to the same CompositeDisposable, which onDestroy disposes. Loss
 * samples are averaged in capped queues and passed to handlerNetworkUI, which picks a signal level
 * and tip text from partner-config thresholds. While the local camera is on, a 15-second loop
 * uploads screenshots. A process lifecycle observer detaches local media in the background and
 * restores it on return.
 */
package com.baijiayun.groupclassui.window.video;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Cloneable here means clone() relies on Object.clone, a shallow copy: a clone shares every view,
 * the player, the recorder, the queues and the disposables with the original.
 */
public class VideoWindow extends BaseWindow implements Cloneable {
    private final String TAG = VideoWindow.class.getCanonicalName();

    /**
     * Offset of the last menu tap from the window's on-screen origin, stored by showMenu(int, int)
     * and added back in getMenuPosition.
     */
    public int currentX;
    public int currentY;

    /**
     * Starts at 15 and changes only through setGroupPosition; nothing in this class reads it
     * except getGroupPosition.
     */
    private int groupPosition = 15;

    /**
     * True when the bound user's id equals the current user's id; it switches isAudioOn() and
     * isVideoOn() from the cached flags to the recorder's live state.
     */
    private boolean isLocalVideo;

    private boolean isOverlay;

    private LPCameraView cameraView;
    private LPVideoView videoView;
    private FrameLayout placeHolderContainer;


    private AppCompatImageView ivMenu;
    private AppCompatImageView ivPlaceholder;
    private AppCompatImageView ivPlaceholderOnlyAudio;
    private AppCompatImageView ivSpeak;
    private AppCompatImageView ivSignal;
    private AppCompatImageView ivHandsUp;
    private LinearLayout llHandsUpControl;
    private AppCompatImageView ivDrawAuth;
    private AppCompatImageView ivPPTAuth;
    private AppCompatTextView awardTv;
    private ConstraintLayout clBottom;

    /**
     * Null until setMediaModel runs; getUserId and getMediaId return "" in that case, but
     * getUserModel, getMediaSourceType and showMenu(int, int) dereference it directly.
     */
    private IMediaModel iMediaModel;
    /**
     * Cached media flags; for a remote tile they are the source of truth, for the local tile the
     * public getters read the recorder instead.
     */
    private boolean isAudioOn;
    private boolean isVideoOn;
    /**
     * When true a remote user's video is closed and, if the mic is on, only audio is played.
     */
    private boolean isVideoRemoteClose;
    private boolean isJoinBlackboard;

    private boolean isDrawAuthOn;
    private boolean isPPTAuthOn;
    private boolean isShowMenu;
    private boolean isPlaying;

    private LPPlayer mPlayer;
    private LPRecorder mRecorder;

    /**
     * Created in subscribe() during construction, so setMediaModel can add to it; once onDestroy
     * disposes it, RxJava's CompositeDisposable disposes anything added later right away.
     */
    private CompositeDisposable disposables;
    /**
     * Kept apart from the composite so turning the camera off can stop just the screenshot loop
     * and its listener.
     */
    private Disposable disposableInterval;
    private Disposable disposableVideoScreenshot;
    /**
     * Created with capacity packetLossDuration from the partner config; their getAverage values
     * smooth the raw per-report loss rates before thresholds are applied.
     */
    private LimitedQueue<Double> upLossRateQueue, downLinkLossRateQueue, presenterUpLinkLossRateQueue;
    /**
     * Latest averaged uplink loss of the local recorder, written by the uplink subscription in
     * every tile and compared against downlink loss in remote tiles.
     */
    private double recorderAverageUpLinkLossRate;

    /**
     * The base constructor must already have produced the view, since getView() and the $ lookups
     * are used here; subscribe() has to run before setMediaModel because it creates the
     * disposables container.
     */
    public VideoWindow(Context context) {
        super(context);
        isOverlay = false; //默认false
        isAudioOn = false; //默认false
        isVideoOn = false; //默认false
        isVideoRemoteClose = false; //默认false
        isDrawAuthOn = false; //默认false
        isPPTAuthOn = false; //默认false
        // Player and recorder belong to the live room and are shared by all tiles; this window
        // only holds references, which onDestroy clears.
        mPlayer = iRouter.getLiveRoom().getPlayer();
        mRecorder = iRouter.getLiveRoom().getRecorder();

        // Removes any touch listener on the root before initListener installs the gesture-driven
        // one.
        getView().setOnTouchListener(null);
        cameraView = $.id(R.id.window_video_camera_view).view();
        videoView = $.id(R.id.window_video_video_view).view();
        placeHolderContainer = $.id(R.id.window_video_placerHolder_container).view();
        ivMenu = $.id(R.id.window_video_menu).view();
        ivPlaceholder = $.id(R.id.iv_video_placeholder).view();
        ivPlaceholderOnlyAudio = $.id(R.id.iv_video_placeholder_only_audio).view();
        ivSpeak = $.id(R.id.window_video_mic).view();
        ivSignal = $.id(R.id.window_video_signal).view();
        ivHandsUp = $.id(R.id.window_video_hands_up).view();
        llHandsUpControl = $.id(R.id.window_video_hands_up_control).view();
        ivDrawAuth = $.id(R.id.window_video_draw_auth).view();
        ivPPTAuth = $.id(R.id.window_video_ppt_auth).view();
        awardTv = $.id(R.id.window_video_awards).view();
        clBottom = $.id(R.id.cl_bottom).view();

        // Level 0 is the idle state for both icons; changeMicLevel only sets 1 to 4, so 0 marks a
        // mic with no volume reading yet.
        ivPlaceholder.setSelected(false);
        ivSpeak.setImageLevel(0);
        ivSignal.setImageLevel(0);

        initListener();
        subscribe();

        // ProcessLifecycleOwner lives for the whole process, so this observer must be removed in
        // onDestroy or it keeps the window reachable.
        applicationObserver = new ApplicationObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(applicationObserver);
    }

    /**
     * Maps volume to an image level, NONE=1, LOW=2, MIDDLE=3, HIGH=4, any other value 0; e.g.
     * MIDDLE sets level 3 on both the mic icon and the audio-only placeholder. Readings are
     * ignored while audio is off, so a muted tile keeps the level that setAudioOn gave it.
     */
    private void changeMicLevel(LPConstants.VolumeLevel volumeLevel) {
        if (!isAudioOn()) {
            return;
        }
        int level = 0;
        switch (volumeLevel) {
            case NONE:
                level = 1;
                break;
            case LOW:
                level = 2;
                break;
            case MIDDLE:
                level = 3;
                break;
            case HIGH:
                level = 4;
                break;
            default:
                break;
        }
        ivSpeak.setImageLevel(level);
        ivPlaceholderOnlyAudio.setImageLevel(level);
    }

    /**
     * Three display states: video off shows the container with the plain placeholder and hides the
     * audio-only icon; video on but remotely closed shows the container with the audio-only icon;
     * video on and playing hides the container.
     */
    private void changePlaceHolder() {
        ivPlaceholder.setVisibility(isVideoOn ? View.GONE : View.VISIBLE);
        ivPlaceholder.setSelected(isVideoOn);
        if (isVideoOn) {
            if (isVideoRemoteClose) {
                placeHolderContainer.setVisibility(View.VISIBLE);
                ivPlaceholderOnlyAudio.setVisibility(View.VISIBLE);
            } else {
                placeHolderContainer.setVisibility(View.GONE);
            }
        } else {
            placeHolderContainer.setVisibility(View.VISIBLE);
            ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Only the local tile owns the outgoing stream, so remote tiles leave the recorder alone.
     */
    private void closeLocalAV() {
        if (isLocalVideo()) {
            if (mRecorder != null) {
                mRecorder.stopPublishing();
            }
        }
    }

    /**
     * Sends the decision for this user's speak request through the speak queue and hides the
     * agree/disagree row whichever way it went.
     */
    private void controlHansUp(String userId, boolean allow) {
        if (allow) {
            iRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);

        }
        llHandsUpControl.setVisibility(View.GONE);
    }

    /**
     * Climbs four parents from the root view to a hosting container and returns its index among
     * its parent's children, which is sent as the position of uploaded screenshots. This depends
     * on the exact nesting the window is placed in; a different depth makes the casts or the
     * getParent() chain fail.
     */
    private int getVideoPosition() {
        ViewGroup parent = (ViewGroup) getView().getParent().getParent().getParent().getParent();
        ViewGroup parent2 = (ViewGroup) parent.getParent();
        return parent2.indexOfChild(parent);
    }

    /**
     * Needs at least five thresholds in packetLossRateLevel. With thresholds [5, 10, 20, 30, 50]
     * as an example: a rate of 15 falls in the third band, showing the level-2 tip and signal
     * level 1. A rate of 40 matches none of the first four bands, so without needAlert the
     * previous tip and signal stay; with needAlert it is between index 3 and 4, so a reminder is
     * sent and the level-3 tip with signal 2 is shown. A rate of 60 with needAlert opens the
     * network tips dialog instead.
     */
    private void handlerNetworkUI(double lossRate, boolean needAlert) {
        List<Integer> lossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        // At or below the lowest threshold the tip text is cleared and the signal returns to level
        // 0.
        if (lossRate <= lossRateLevel.get(0)) {
            $.id(R.id.window_video_network_tips).text("");
            ivSignal.setImageLevel(0);
        } else if (lossRate <= lossRateLevel.get(1)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.interactive_class_network_tips_level_1)).textColor(R.color.low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRate <= lossRateLevel.get(2)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.interactive_class_network_tips_level_2)).textColor(R.color.low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRate <= lossRateLevel.get(3)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.interactive_class_network_tips_level_3)).textColor(R.color.low_network_tips_terrible);
            ivSignal.setImageLevel(2);
        }
        // Only the local uplink path passes needAlert true; remote and forwarded rates update the
        // tile but never raise reminders or dialogs.
        if (needAlert) {
            if (lossRate <= lossRateLevel.get(4) && lossRate > lossRateLevel.get(3)) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getView().getContext().getString(R.string.interactive_class_network_tips_level_4));
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.interactive_class_network_tips_level_3)).textColor(R.color.low_network_tips_terrible);
                ivSignal.setImageLevel(2);
            } else if (lossRate > lossRateLevel.get(4)) {
                iRouter.getSubjectByKey(EventKey.NetworkTipsDialog).onNext(getView().getContext().getString(R.string.interactive_class_network_tips_level_5));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // The gesture detector sees every touch; the listener consumes the event only in gallery
        // layout, otherwise it returns false and the view's normal handling still gets the event.
        GestureDetectorCompat detector = new GestureDetectorCompat(getView().getContext(), new VideoWindowGestureListener(this));
        getView().setOnTouchListener((View v, MotionEvent event) -> {
            detector.onTouchEvent(event);
            return iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe() == LPConstants.RoomLayoutMode.GALLERY;
        });

        // Tapping the raised hand swaps the icon for the agree/disagree row.
        $.id(R.id.window_video_hands_up).clicked(v -> {
            llHandsUpControl.setVisibility(View.VISIBLE);
            ivHandsUp.setVisibility(View.GONE);
        }).id(R.id.window_video_agree)
                .clicked(v -> controlHansUp(getUserId(), true))
                .id(R.id.window_video_disagree)
                .clicked(v -> controlHansUp(getUserId(), false))

                .id(R.id.window_video_mic)
                .clicked(v -> {
                    // Students cannot change anyone's mic from a tile; a local tile toggles the
                    // recorder directly, and a remote tile sends a control request.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        //do nothing
                    } else if (isLocalVideo()) {
                        // For the local tile isAudioOn() already reads
                        // mRecorder.isAudioAttached(), so both checks read the recorder; mic off
                        // or detached leads to attachAudio.
                        if (isAudioOn() && mRecorder.isAudioAttached()) {
                            iRouter.getLiveRoom().getRecorder().detachAudio();
                        } else {
                            iRouter.getLiveRoom().getRecorder().attachAudio();
                        }
                    } else {
                        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                                && getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                            //助教不能控制老师的音视频
                        } else {
                            // Keeps the user's current video state and requests the opposite of
                            // the current audio state.
                            iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(getUserId(), isVideoOn(), !isAudioOn());
                        }
                    }
                });
    }

    /**
     * Applies local camera on/off: the remote video view is always hidden, the camera preview or
     * the placeholder is shown, and the new state is published together with the cached isAudioOn
     * field.
     */
    private void setRecorderOn(boolean videoOn) {
        isVideoOn = videoOn;
        showMenu(videoOn);
        videoView.setVisibility(View.GONE);
        cameraView.setVisibility(videoOn ? View.VISIBLE : View.GONE);
        placeHolderContainer.setVisibility(videoOn ? View.GONE : View.VISIBLE);
        ivPlaceholder.setVisibility(videoOn ? View.GONE : View.VISIBLE);
        ivPlaceholder.setSelected(videoOn);
        // The router keeps the last local audio/video state under this key so other parts can read
        // it.
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Disposing these leaves them inside the composite, where they are already dead; other
     * subscriptions keep running.
     */
    private void stopVideoScreenshot() {
        if (disposableInterval != null && !disposableInterval.isDisposed()) {
            disposableInterval.dispose();
        }
        if (disposableVideoScreenshot != null && !disposableVideoScreenshot.isDisposed()) {
            disposableVideoScreenshot.dispose();
        }
    }

    /**
     * Runs once, from the constructor. Speak responses are matched to this tile by user id through
     * iMediaModel, so they assume setMediaModel has already bound a user.
     */
    private void subscribe() {
        // 初始化计算丢包率
        int packetLossDuration = iRouter.getLiveRoom().getPartnerConfig().packetLossDuration;
        // The three queues share one window length, so uplink, downlink and presenter averages
        // cover the same number of samples.
        upLossRateQueue = new LimitedQueue<>(packetLossDuration);
        downLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);
        presenterUpLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);

        disposables = new CompositeDisposable();

        Disposable disposable = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (!iMediaModel.getUser().getUserId().equals(model.getUser().getUserId())) {
                        return;
                    }
                    // A rejected request hides both the raised hand and the decision row; an
                    // accepted one attaches the mic when this tile is the current user and then
                    // refreshes the mic icon.
                    if (!model.isApplyAgreed()) {
                        showHandsUpIcon(false);
                        if (llHandsUpControl.getVisibility() == View.VISIBLE) {
                            llHandsUpControl.setVisibility(View.GONE);
                        }
                    } else {
                        if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(iMediaModel.getUser().getUserId())) {
                            mRecorder.attachAudio();
                        }
                        // NONE maps to level 1, and only when audio is already on; otherwise
                        // changeMicLevel returns without change.
                        changeMicLevel(LPConstants.VolumeLevel.NONE);
                    }
                });
        disposables.add(disposable);

        // The recorder is cast to IDebugLink to reach its debug-state stream; each true or false
        // attaches or detaches the camera.
        disposable = ((IDebugLink) mRecorder).getObservableDebugStateUI().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) debugStateOn -> {
            if (debugStateOn) {
                mRecorder.attachVideo();
            } else {
                mRecorder.detachVideo();
            }

        });
        disposables.add(disposable);
    }

    /**
     * Nothing is captured before class starts or for an assistant. With the camera attached, the
     * recorder is asked every 15 seconds for a screenshot and each result goes to
     * uploadScreenshot; otherwise the placeholder is drawn into a bitmap and uploaded instead.
     * Observable.interval first fires after 15 seconds and counts 0, 1, 2, and so on.
     */
    private void takeVideoScreenshot() {
        if (!iRouter.getLiveRoom().isClassStarted()) {
            return;
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            return;
        }
        // Any running interval is disposed first, so repeated camera-on events do not stack
        // timers.
        if (mRecorder.isVideoAttached()) {
            if (disposableInterval != null && !disposableInterval.isDisposed()) {
                disposableInterval.dispose();
            }
            // The "0" passed to takeVideoScreenshot is the same id that uploadScreenshot accepts;
            // screenshots with any other id are dropped there.
            disposableInterval = Observable.interval(15, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(second -> {
                        LPLogger.d(TAG, "takeVideoScreenshot video: " + second);
                        mRecorder.takeVideoScreenshot("0");
                    });
            disposableVideoScreenshot = mRecorder.getObservableOfVideoScreenshot()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<LPVideoScreenshot>) this::uploadScreenshot);
            disposables.add(disposableInterval);
            disposables.add(disposableVideoScreenshot);
        } else {
            if (disposableInterval != null && !disposableInterval.isDisposed()) {
                disposableInterval.dispose();
            }
            disposableInterval = Observable.interval(15, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(second -> {
                        LPLogger.d(TAG, "takeVideoScreenshot placeholder: " + second);
                        // The bitmap is the size of the whole root view, but only the placeholder
                        // container is drawn into it; Bitmap.createBitmap throws if the view has
                        // zero width or height.
                        Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        placeHolderContainer.draw(canvas);
                        uploadVideoView(bitmap);
                    });
            disposables.add(disposableInterval);
        }
    }

    /**
     * Accepts only screenshots tagged "0" whose file exists and decodes; the image is re-encoded
     * as JPEG at quality 100, Base64 without line breaks, and uploaded with the room token, room
     * id, user fields and getVideoPosition. The result is only logged and errors are swallowed.
     */
    private void uploadScreenshot(LPVideoScreenshot screenshot) {
        if (!screenshot.getUserId().equals("0")) {
            return;
        }
        File file = new File(screenshot.getPath());
        if (!file.exists()) {
            return;
        }
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which ends the
        // upload.
        Bitmap bitmap = BitmapFactory.decodeFile(screenshot.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap == null) {
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String imgStr = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        Disposable disposable = iRouter.getLiveRoom()
                .uploadScreenshot(iRouter.getLiveRoom().getWebRTCToken(), String.valueOf(iRouter.getLiveRoom().getRoomId()), getUserModel().getUserId(),
                        getUserModel().getName(), getUserModel().getNumber(), getUserModel().getType().getType(),
                        getVideoPosition(), 0, imgStr)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(lpUploadScreenshotResult -> {
                    LPLogger.d(TAG, "uploadScreenshot: code=" + lpUploadScreenshotResult.errNo + "....message=" + lpUploadScreenshotResult.message);
                }, throwable -> {

                });
        disposables.add(disposable);
    }

    /**
     * Same encoding and upload path as uploadScreenshot, for a bitmap drawn from the placeholder.
     */
    private void uploadVideoView(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String imgStr = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        Disposable disposable = iRouter.getLiveRoom()
                .uploadScreenshot(iRouter.getLiveRoom().getWebRTCToken(), String.valueOf(iRouter.getLiveRoom().getRoomId()), getUserModel().getUserId(),
                        getUserModel().getName(), getUserModel().getNumber(), getUserModel().getType().getType(),
                        getVideoPosition(), 0, imgStr)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(lpUploadScreenshotResult -> {
                    LPLogger.d(TAG, "uploadScreenshot: code=" + lpUploadScreenshotResult.errNo + "....message=" + lpUploadScreenshotResult.message);
                }, throwable -> {

                });
        disposables.add(disposable);
    }

    /**
     * Receives the tile user's number when the award count is tapped.
     */
    public interface IVideoWindowCallback {
        void onAwardTvClicked(String number);
    }

    /**
     * Inflating with a null parent means the layout's root layout_* attributes are not applied at
     * inflation time.
     */
    @Override
    protected View onCreateView(Context inflater) {
        return LayoutInflater.from(inflater).inflate(R.layout.window_video, null);
    }

    /**
     * Order matters: subscriptions are disposed before publishing stops and the recorder is
     * nulled, and callbacks that check mRecorder for null drop any event that still arrives
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        closeLocalAV();
        if (applicationObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(applicationObserver);
            applicationObserver = null;
        }

        mPlayer = null;
        mRecorder = null;
        upLossRateQueue.clear();
        downLinkLossRateQueue.clear();
    }

    /**
     * Unlike changeMicLevel, this sets the level straight from VolumeLevel.getLevel() and does not
     * check whether audio is on.
     */
    public void changeOnlyAudio(LPConstants.VolumeLevel volumeLevel) {
        AppCompatImageView ivPlaceholderOnlyAudio = $.id(R.id.iv_video_placeholder_only_audio).view();
        ivPlaceholderOnlyAudio.setImageLevel(volumeLevel.getLevel());
    }

    public void changeSignalLevel(LPConstants.MediaNetworkQuality networkQuality) {

    }

    /**
     * A local tile turning video on attaches the camera. For remote users the old playback is
     * closed before video restarts, and audio alone is played when video is off.
     */
    public void changeVideoState(IMediaModel iMediaModel) {
        if (iMediaModel.isVideoOn()) {
            if (isLocalVideo()) {
                mRecorder.attachVideo();
            } else {
                mPlayer.playAVClose(getUserId());
                mPlayer.playVideo(getUserId(), videoView);
            }
        } else {
            if (isLocalVideo()) {
                if (mRecorder.isVideoAttached()) {
                    mRecorder.detachVideo();
                }
            } else {
                mPlayer.playAVClose(getUserId());
                if (iMediaModel.isAudioOn()) {
                    mPlayer.playAudio(getUserId());
                }
            }
        }
    }

    public void clearGroupColor() {
        $.id(R.id.window_video_view_group).view().setVisibility(View.GONE);
    }

    /**
     * Reads back the background set by setGroupColor; the cast assumes a ColorDrawable, and with
     * no background it returns 0, which as an ARGB int is fully transparent.
     */
    public int getGroupColor() {
        ColorDrawable colorDrawable = (ColorDrawable) $.id(R.id.window_video_view_group).view().getBackground();
        if (colorDrawable != null) {
            return colorDrawable.getColor();
        }
        return 0;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * Returns "" before a media model is bound.
     */
    public String getMediaId() {
        return iMediaModel != null ? iMediaModel.getMediaId() : "";
    }

    public LPConstants.MediaSourceType getMediaSourceType() {
        return iMediaModel.getMediaSourceType();
    }

    /**
     * Example: a tap at (500, 300) on a window whose origin was (400, 200) stores (100, 100); if
     * the window later sits at (600, 250), the menu is placed at (700, 350).
     */
    int[] getMenuPosition() {
        return new int[]{currentX + (getWindowPosition()[0]), currentY + (getWindowPosition()[1])};
    }

    public String getName() {
        return ((TextView) $.id(R.id.window_video_name).view()).getText().toString();
    }

    public String getUserId() {
        return iMediaModel != null ? iMediaModel.getUser().getUserId() : "";
    }

    public IUserModel getUserModel() {
        return iMediaModel.getUser();
    }

    /**
     * Stays at (0, 0) when there is no view.
     */
    public int[] getWindowPosition() {
        int[] location = new int[2];
        if (getView() != null)
            getView().getLocationOnScreen(location);
        return location;
    }

    /**
     * The local tile answers from the recorder, so this can differ from the cached isAudioOn field
     * that setRecorderOn and setAudioOn publish.
     */
    public boolean isAudioOn() {
        if (isLocalVideo) {
            return mRecorder.isAudioAttached();
        }
        return isAudioOn;
    }

    public boolean isDrawAuthOn() {
        return isDrawAuthOn;
    }

    public boolean isJoinBlackboard() {
        return isJoinBlackboard;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public boolean isPPTAuthOn() {
        return isPPTAuthOn;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    /**
     * Same split as isAudioOn(): live recorder state for the local tile, cached flag for remote
     * tiles.
     */
    public boolean isVideoOn() {
        if (isLocalVideo) {
            return mRecorder.isVideoAttached();
        }
        return isVideoOn;
    }

    public boolean isVideoRemoteClose() {
        return isVideoRemoteClose;
    }

    /**
     * Plays by media id, while changeVideoState and setVideoRemoteClose use the user id as the
     * player key.
     */
    public void playRemoteStream() {
        if (cameraView.getVisibility() == View.VISIBLE) {
            cameraView.setVisibility(View.GONE);
        }
        videoView.setVisibility(View.VISIBLE);
        mPlayer.playVideo(getMediaId(), videoView);
    }

    public void playRemoteStreamClose() {
        mPlayer.playAVClose(getMediaId());
    }

    /**
     * Does nothing while already publishing. The preview is bound before publishing; a teacher
     * starts with mic and camera and both flags set, while others start with the camera only and
     * the audio flag left unchanged.
     */
    public void publishLocalStream() {
        if (mRecorder.isPublishing()) {
            return;
        }
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        // The media user's type decides the default, which for the local tile is the current
        // user's own role.
        if (getUserModel().getType() == LPConstants.LPUserType.Teacher) {
            mRecorder.publish();
            mRecorder.attachAudio();
            mRecorder.attachVideo();
            isAudioOn = true;
            isVideoOn = true;
        } else {
            mRecorder.publish();
            mRecorder.attachVideo();
            // On devices whose Build.BRAND equals either of these two values, the mic is attached
            // and then detached 2000 ms later on the main looper; the Handler is not tied to the
            // disposables, so the runnable checks mRecorder for null in case onDestroy ran first.
            if (Build.BRAND.equals("HONOR") || Build.BRAND.equals("HUAWEI")) {
                mRecorder.attachAudio();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (mRecorder != null) {
                        mRecorder.detachAudio();
                    }
                }, 2000);
            }
            isVideoOn = true;
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Parameters shadow the fields, so the flags are set through this.; each track is explicitly
     * attached or detached, which overrides whatever state the recorder had.
     */
    public void publishLocalStream(boolean isAudioOn, boolean isVideoOn) {
        if (mRecorder.isPublishing()) {
            return;
        }
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        mRecorder.publish();
        this.isAudioOn = isAudioOn;
        this.isVideoOn = isVideoOn;
        if (isAudioOn) {
            mRecorder.attachAudio();
        } else {
            mRecorder.detachAudio();
        }
        if (isVideoOn) {
            mRecorder.attachVideo();
        } else {
            mRecorder.detachVideo();
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * The mic icon shows level 1 when on and 0 when off; volume readings then move it between 1
     * and 4. Menu rule by viewer: own tile follows video on; a student viewer needs audio and
     * video on; an assistant sees it for student tiles or when both are on; any other role always
     * gets true.
     */
    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
        ivSpeak.setImageLevel(isAudioOn ? 1 : 0);
        // Same comparison as isLocalVideo, but made on the user id directly, so it works before
        // isLocalVideo is assigned.
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(isVideoOn());
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isAudioOn() && isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(getUserModel().getType() == LPConstants.LPUserType.Student || isAudioOn() && isVideoOn());
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * The number is read when the tap happens, so it follows the model bound at that time.
     */
    public void setAwardClickListener(IVideoWindowCallback listener) {
        $.id(R.id.window_video_awards).clicked(v -> listener.onAwardTvClicked(getUserModel().getNumber()));
    }

    /**
     * A total of 0 updates the text but leaves the current visibility untouched.
     */
    public void setAwardCount(int total) {
        if (total > 0) {
            awardTv.setVisibility(View.VISIBLE);
        }
        awardTv.setText(String.valueOf(total));
    }

    public void setAwardTvVisibility(int visibility) {
        awardTv.setVisibility(visibility);
    }

    public void setBottomVisibility(int visibility) {
        clBottom.setVisibility(visibility);
    }

    public void setDrawAuthOn(boolean drawAuthOn) {
        isDrawAuthOn = drawAuthOn;
        ivDrawAuth.setVisibility(isDrawAuthOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * without a leading # that is not a known color name.
     */
    public void setGroupColor(String color) {
        View view = $.id(R.id.window_video_view_group).view();
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(Color.parseColor(color));
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setJoinBlackboard(boolean joinBlackboard) {
        isJoinBlackboard = joinBlackboard;
    }

    /**
     * Binds the tile to a user and opens its subscriptions; each call adds another set to
     * disposables without removing earlier ones. setAudioOn and setVideoOn run before isLocalVideo
     * is assigned, so on a first bind their isAudioOn() and isVideoOn() calls read the cached
     * flags rather than the recorder.
     */
    public void setMediaModel(IMediaModel model) {
        this.iMediaModel = model;
        IUserModel user = model.getUser();

        setName(model.getUser().getName());
        setAudioOn(model.isAudioOn());
        setVideoOn(model.isVideoOn());
        // Set here, after the setters above have already run with the previous value.
        isLocalVideo = user.getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId());

        Disposable disposable;
        // Local tile: volume, mic, camera and cloud-record streams come from the recorder and
        // room; remote tiles listen to the player for that user id.
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            // The null check drops volume events that arrive after onDestroy has cleared the
            // recorder.
            disposable = mRecorder.getObservableOfVolume()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<LPConstants.VolumeLevel>) level -> {
                        if (mRecorder == null) {
                            return;
                        }
                        changeMicLevel(level);
                    });
            disposables.add(disposable);

            // Mic on/off events from the recorder go through setAudioOn, which also republishes
            // the local AV state.
            disposable = mRecorder.getObservableOfMicOn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Boolean>) this::setAudioOn);
            disposables.add(disposable);

            // Camera on starts the 15-second screenshot loop and camera off stops it, after the
            // preview and placeholder are switched.
            disposable = mRecorder.getObservableOfCameraOn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Boolean>) cameraOn -> {
                        if (iRouter.getLiveRoom() == null) {
                            return;
                        }
                        setRecorderOn(cameraOn);
                        if (cameraOn) {
                            takeVideoScreenshot();
                        } else {
                            stopVideoScreenshot();
                        }
                    });
            disposables.add(disposable);

            // 云录播开关
            disposable = iRouter.getLiveRoom().getObservableOfCloudRecordStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    recordStatus -> {
                    }
            );
            disposables.add(disposable);
        } else {
            // Student viewers never see award counts; other viewers see them on student tiles; any
            // other case keeps the layout default.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.GONE);
            } else if (user.getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.VISIBLE);
            }

            // Volume for this remote user id drives the mic icon, guarded the same way against a
            // cleared recorder.
            disposable = mPlayer.getObservableOfVolume(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<LPConstants.VolumeLevel>) level -> {
                        if (mRecorder == null) {
                            return;
                        }
                        changeMicLevel(level);
                    });
            disposables.add(disposable);

            // Network quality for this user id is passed to changeSignalLevel.
            disposable = mPlayer.getObservableOfNetworkQuality(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<LPConstants.MediaNetworkQuality>) level -> {
                        if (mRecorder == null) {
                            return;
                        }
                        changeSignalLevel(level);
                    });
            disposables.add(disposable);
        }

        // Every tile, local or remote, listens to the local recorder's uplink stats, and each one
        // stores the average in recorderAverageUpLinkLossRate for its own downlink comparison.
        disposable = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BJYRtcEventObserver.LocalStreamStats>) localStreamStats -> {
                    // The media id sent in the presenter report is built from the source type's
                    // ordinal and converted by LPMediaIdUtils.transferBackMediaId.
                    String mediaId = String.valueOf(getMediaSourceType().ordinal());
                    // Video loss is used while video is on, audio loss otherwise, so the queue
                    // mixes the two if the camera toggles within the window.
                    double rate = isVideoOn() ? localStreamStats.videoPacketsLostRateSent : localStreamStats.audioPacketsLostRateSent;
                    upLossRateQueue.add(rate);
                    double upLossRate = upLossRateQueue.getAverage();
                    LPLogger.d(TAG, getName() + ", mediaId=" + getMediaSourceType() + ", upLossRate=" + upLossRate
                            + ", latelyLossRate=" + rate);
                    // Only the local tile updates its UI and raises alerts from this value.
                    if (isLocalVideo) {
                        handlerNetworkUI(upLossRate, true);

                        // When the current user is the presenter, the latest raw rate is shared
                        // with the room; the int cast truncates, e.g. 3.7 becomes 3.
                        if (iRouter.getLiveRoom().getCurrentUser().equals(iRouter.getLiveRoom().getPresenterUser())) {
                            iRouter.getLiveRoom().sendPresenterUplinkLossRate(new LPPresenterLossRateModel((int) rate,
                                    LPMediaIdUtils.transferBackMediaId(mediaId), iRouter.getLiveRoom().getCurrentUser().getUserId(), isVideoOn ? 1 : 0));
                        }
                    }
                    recorderAverageUpLinkLossRate = upLossRate;
                });
        disposables.add(disposable);

        // Remote tiles only; each report is matched to this tile by uid before its loss rate
        // enters the downlink queue.
        disposable = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .filter((Predicate<BJYRtcEventObserver.RemoteStreamStats>) remoteStreamStats -> !isLocalVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BJYRtcEventObserver.RemoteStreamStats>) remoteStreamStats -> {
                    if (getUserId().equals(remoteStreamStats.uid)) {
                        downLinkLossRateQueue.add(isVideoOn() ? remoteStreamStats.receivedVideoLostRate : remoteStreamStats.receivedAudioLossRate);
                        double downLinkLossRate = downLinkLossRateQueue.getAverage();
                        // Example for the presenter's tile: downlink average 12 and presenter
                        // uplink average 5 gives 12 > 10, so 12 is sent on NetWorkLossRateNotify;
                        // a downlink of 8 instead stays on this tile.
                        if (getUserModel().equals(iRouter.getLiveRoom().getPresenterUser())) {
                            if (downLinkLossRate > 2 * presenterUpLinkLossRateQueue.getAverage()) {
                                iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(downLinkLossRate);
                            } else {
                                handlerNetworkUI(downLinkLossRate, false);
                            }
                        } else {
                            // Example for other tiles: own uplink average 8 and downlink 10 gives
                            // 16 > 10, so 8 is sent on NetWorkLossRateNotify; with a downlink of
                            // 20 the value stays on this tile.
                            if (recorderAverageUpLinkLossRate * 2 > downLinkLossRate) {
                                iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(recorderAverageUpLinkLossRate);
                            } else {
                                handlerNetworkUI(downLinkLossRate, false);
                            }
                        }
                    }
                });
        disposables.add(disposable);
        // Presenter uplink reports fill the queue only on a remote tile showing the presenter,
        // which the downlink check above compares against.
        disposable = iRouter.getLiveRoom().getObservableOfLPPresenterLossRate()
                .filter(lpPresenterLossRateModel -> {
                    return !isLocalVideo && user.equals(iRouter.getLiveRoom().getPresenterUser());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lossRateModel -> presenterUpLinkLossRateQueue.add((double) lossRateModel.rate));
        disposables.add(disposable);
        // Only the local tile reacts, so rates sent by remote tiles show up on the current user's
        // own tile, without alerts; the downlink handler emits on the main thread, so no observeOn
        // is added here.
        disposable = iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify)
                .ofType(Double.class)
                .filter(rate -> isLocalVideo)
                .subscribe(rate -> handlerNetworkUI(rate, false));
        disposables.add(disposable);
    }

    public void setMenuState(boolean select) {
        ivMenu.setSelected(select);
    }

    public void setName(String name) {
        $.id(R.id.window_video_name).text(name);
    }

    public void setNameVisibility(boolean visibility) {
        $.id(R.id.window_video_name).visibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setPPTAuthOn(boolean PPTAuthOn) {
        isPPTAuthOn = PPTAuthOn;
        ivPPTAuth.setVisibility(isPPTAuthOn ? View.VISIBLE : View.GONE);
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Same menu rule as setAudioOn; the placeholder is recomputed after the flag changes.
     */
    public void setVideoOn(boolean videoOn) {
        isVideoOn = videoOn;
        // The remote video view follows the flag even for the local tile, whose camera view is
        // managed by setRecorderOn and publishLocalStream.
        videoView.setVisibility(isVideoOn ? View.VISIBLE : View.GONE);
        changePlaceHolder();
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(isVideoOn());
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isAudioOn() && isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(getUserModel().getType() == LPConstants.LPUserType.Student || isAudioOn() && isVideoOn());
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * Toggling either way first closes the current playback for this user, then restarts it as
     * audio only, if the mic is on, or as video into videoView.
     */
    public void setVideoRemoteClose(boolean videoRemoteClose) {
        isVideoRemoteClose = videoRemoteClose;
        placeHolderContainer.setVisibility(isVideoRemoteClose ? View.VISIBLE : View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(isVideoRemoteClose ? View.VISIBLE : View.GONE);
        videoView.setVisibility(isVideoRemoteClose ? View.GONE : View.VISIBLE);
        if (isVideoRemoteClose) {
            mPlayer.playAVClose(getUserId());
            // audio is played only if the user's microphone is on
            if (isAudioOn()) {
                mPlayer.playAudio(getUserId());
            }
        } else {
            mPlayer.playAVClose(getUserId());
            mPlayer.playVideo(getUserId(), videoView);
        }
    }

    /**
     * The flag is stored for isOverlay(); the local tile applies it to the camera preview, a
     * remote tile to its video view.
     */
    public void setZOrderMediaOverlay(boolean overlay) {
        this.isOverlay = overlay;
        if (getUserModel().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            cameraView.setZOrderMediaOverlay(overlay);
        } else {
            videoView.setZOrderMediaOverlay(overlay);
        }
    }

    public void showHandsUpControl(boolean visibility) {
        llHandsUpControl.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showHandsUpIcon(boolean visibility) {
        ivHandsUp.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * A toggle: if the menu icon is selected, an empty VideoMenuControlModel is sent and the icon
     * deselected; otherwise the tap offset is stored and a model carrying this window and the
     * screen coordinates is sent.
     */
    public void showMenu(int x, int y) {
        // the menu is only shown for the main camera
        if (iMediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera) {
            return;
        }
        if (ivMenu.isSelected()) {
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
            setMenuState(false);
        } else {
            // Example: a tap at (500, 300) on a window at (400, 200) stores (100, 100).
            currentX = x - getWindowPosition()[0];
            currentY = y - getWindowPosition()[1];
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(this, x, y, true));
            setMenuState(true);
        }
    }

    /**
     * Reduces the tile to the signal icon and network tip by hiding the name and mic.
     */
    public void showOnlyNetworkTip() {
        ivSignal.setVisibility(View.VISIBLE);
        $.id(R.id.window_video_network_tips).visible();
        $.id(R.id.window_video_name).visibility(View.GONE);
        $.id(R.id.window_video_mic).visibility(View.GONE);
    }

    /**
     * Shallow copy; see the class comment.
     */
    @Override
    public VideoWindow clone() throws CloneNotSupportedException {
        return (VideoWindow) super.clone();
    }

    /**
     * Created in the constructor; removed and set to null in onDestroy so later destroys skip
     * removal.
     */
    private ApplicationObserver applicationObserver;

    /**
     * Takes an already resolved ARGB int, so no parsing step can fail here.
     */
    public void setGroupColor(@ColorInt int color) {
        View view = $.id(R.id.window_video_view_group).view();
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(color);
    }

    /**
     * Records the desired state for isShowMenu(), but the menu icon is set to GONE whatever the
     * argument.
     */
    public void showMenu(boolean show) {
        this.isShowMenu = show;
        ivMenu.setVisibility(View.GONE);
    }

    /**
     * Inner class, so it reads the outer window's recorder, preview and isLocalVideo through the
     * enclosing instance.
     */
    class ApplicationObserver implements LifecycleObserver {

        //camera and microphone detached when the app entered background
        private boolean videoDetachedOnPause;
        /**
         * Set only when onPause actually detached a track, so onResume brings back only what the
         * app's pause removed, never a mic or camera the user had already turned off.
         */
        private boolean audioDetachedOnPause;

        /**
         * The pending delayed video restore, disposed when this observer gets ON_DESTROY; it is
         * not part of the window's disposables.
         */
        Disposable resumeDisposable;

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            LPRxUtils.dispose(resumeDisposable);
        }

        /**
         * Order: camera and mic are detached and flagged first, then publishing stops; only the
         * local tile with a live recorder does anything.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        protected void onPause() {
            if (isLocalVideo()) {
                if (mRecorder != null) {
                    LPLogger.d(TAG, "onAppBackground: disable own av......");
                    if (mRecorder.isVideoAttached()) {
                        mRecorder.detachVideo();
                        videoDetachedOnPause = true;
                    }
                    if (mRecorder.isAudioAttached()) {
                        mRecorder.detachAudio();
                        audioDetachedOnPause = true;
                    }
                    if (mRecorder.isPublishing()) {
                        mRecorder.stopPublishing();
                    }
                }
            }
        }

        /**
         * Audio is restored at once, republishing if needed, and video 300 ms later; each flag is
         * cleared before its restore so a second resume does not repeat it.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        protected void onResume() {
            LPLogger.d(TAG, "onAppBackground : onResume");
            if (isLocalVideo()) {
                if (mRecorder != null) {
                    if (audioDetachedOnPause) {//enable audio by setting mute status before onPause
                        audioDetachedOnPause = false;
                        if (!mRecorder.isPublishing()) {
                            mRecorder.publish();
                        }
                        if (!mRecorder.isAudioAttached()) {
                            mRecorder.attachAudio();
                        }
                    }
                    // The timer delivers on the main thread, where the preview view may be
                    // touched.
                    resumeDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    aLong -> {
                                        //enable video after 300ms
                                        if (videoDetachedOnPause) {//enable video by setting mute status before onPause
                                            videoDetachedOnPause = false;
                                            // The preview is bound again before publishing and
                                            // attaching video, the same order publishLocalStream
                                            // uses.
                                            mRecorder.setPreview(cameraView);
                                            if (!mRecorder.isPublishing()) {
                                                mRecorder.publish();
                                            }
                                            if (!mRecorder.isVideoAttached()) {
                                                mRecorder.attachVideo();
                                            }
                                        }
                                    }
                            );
                }
            }
        }
    }
}
