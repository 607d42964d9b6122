/*
 * Wraps a VideoWindow's view in a titled, movable window so that a participant's video can sit in
 * a seat or float over the blackboard. The constructor picks the mode. A seat container installs a
 * touch listener that feeds a gesture detector for long-press dragging, double taps and the tap
 * menu. A blackboard container answers single taps by publishing its normalized position. Teachers
 * and assistants drive changes through the router subjects StickVideoWindow and CloseVideoWindow
 * and through the live room's player view update request. bindToSeat has to be called before touch
 * events reach a seat container.
 */
package com.baijiayun.groupclassui.window.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 在ppt上显示视频
 */
public class VideoContainerWindow extends BaseTitledWindow {

    /**
     * The tag is built from VideoWindow, not from this class, so log lines from this container
     * appear under the VideoWindow name.
     */
    private final String TAG = VideoWindow.class.getCanonicalName();

    /**
     * Scale passed to the drag layer when a long press starts enlarging the seat video.
     */
    private static final float pressScaleRatio = 1.2f;
    /**
     * Size factor used both when a drag ends and when a double tap adds the video to the
     * blackboard; e.g. a 200 px wide window on an 800 px blackboard gives a width of 200*2/800 =
     * 0.5.
     */
    private static final float joinBlackboardRatio = 2f;

    private VideoWindow videoWindow;
    private IMediaModel iMediaModel;

    /**
     * Set by the constructor and set to true by dragToBlackboard; the single-tap handler reads it
     * on each tap, but the seat touch listener is installed only from the constructor value.
     */
    private boolean isJoinBlackboard = false;

    /**
     * Filled by bindToSeat; the touch listener and onLongPress dereference it, so a seat must be
     * bound before the user touches a seat container.
     */
    private WeakReference<SeatLayer> seatLayerWeakReference;

    private FrameLayout flContainer;

    /**
     * When false, the seat touch listener swallows every event without dragging or detecting
     * gestures.
     */
    private boolean isSupportGesture = true;
    /**
     * When false, onDoubleTap falls back to the default handling and sends no update.
     */
    private boolean isSupportDoubleClick = false;

    /**
     * Seat-mode container around a freshly created VideoWindow.
     */
    public VideoContainerWindow(Context context) {
        this(context, new VideoWindow(context), false);
    }

    /**
     * Blackboard-mode container around an existing VideoWindow.
     */
    public VideoContainerWindow(Context context, @NonNull VideoWindow videoWindow) {
        this(context, videoWindow, true);
    }

    /**
     * The video window and the mode are stored first because initView attaches that window's view
     * and initListener uses the mode to decide whether to add the seat touch listener; in
     * blackboard mode the scale icon is shown only to teachers and assistants.
     */
    public VideoContainerWindow(Context context, @NonNull VideoWindow videoWindow, boolean isJoinBlackboard) {
        super(context);
        this.videoWindow = videoWindow;
        this.isJoinBlackboard = isJoinBlackboard;
        showContainer(false);
        if (isJoinBlackboard) {
            showScaleIcon(iRouter.getLiveRoom().isTeacherOrAssistant());
            videoWindow.setJoinBlackboard(true);
        } else {
            showScaleIcon(false);
        }
        initView();
        initListener();
    }

    @Override
    protected View onCreateTopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }

    @Override
    protected View onCreateContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_video_container, rlContentContainer);
    }

    @Override
    protected View onCreateFooterView(Context context) {
        return null;
    }

    /**
     * After the base handling, the sync-max icon is kept hidden for this window; the three
     * overrides below do the same for their icons.
     */
    @Override
    public void maxInSync() {
        super.maxInSync();
        ivMaxSync.setVisibility(View.GONE);
    }

    @Override
    public void resetInSync() {
        super.resetInSync();
        ivMaxSync.setVisibility(View.GONE);
    }

    @Override
    public void maxInFull() {
        super.maxInFull();
        ivMaxFull.setVisibility(View.GONE);
    }

    @Override
    public void resetInFull() {
        super.resetInFull();
        ivMaxFull.setVisibility(View.GONE);
    }

    /**
     * Takes back a video window returned from the blackboard. Its view is detached by clearing all
     * views of its current parent, then fills flContainer, and the video's blackboard flag is
     * cleared. The call does nothing if the video has no view.
     */
    public void backToSeat(VideoWindow videoWindow) {
        if (videoWindow.getView() == null) return;
        this.videoWindow = videoWindow;
        if (videoWindow.getView().getParent() != null) {
            ((ViewGroup) videoWindow.getView().getParent()).removeAllViews();
        }
        flContainer.addView(videoWindow.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoWindow.setJoinBlackboard(false);

        // Only teachers and assistants have the back-to-seat button and placeholder hidden again.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            $.id(R.id.window_video_container_back_to_seat).visibility(View.GONE);
            $.id(R.id.window_video_container_to_seat_placeholder).visibility(View.GONE);
        }
    }

    public void bindToSeat(SeatLayer layer) {
        seatLayerWeakReference = new WeakReference<>(layer);
    }

    /**
     * Reads the flag on the video window rather than this container's field, so it follows any
     * setJoinBlackboard call made on the video; it is false once onDestroy has cleared the window.
     */
    public boolean isJoinedBlackboard() {
        return videoWindow != null && videoWindow.isJoinBlackboard();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Single taps matter only in blackboard mode: the menu opens 40 dp right and 2 dp below
        // the touch, then a teacher or assistant publishes the current position through
        // StickVideoWindow.
        setOnSingleTapListener(event -> {
            if (!isJoinBlackboard) {
                return;
            }
            if (videoWindow != null && videoWindow.isShowMenu() && isJoinedBlackboard()) {
                videoWindow.showMenu((int) event.getRawX() + DisplayUtils.dip2px(videoWindow.getView().getContext(), 40),
                        (int) event.getRawY() + DisplayUtils.dip2px(videoWindow.getView().getContext(), 2));
            }

            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
            iRouter.getSubjectByKey(EventKey.StickVideoWindow).onNext(getPlayerPosition());
        });
        setOnDoubleTapListener(event -> {

        });
        setOnWindowRepositionListener(new ContainerWindowRepositionListener(this));

        // The close button and the back-to-seat button both publish the user id on
        // CloseVideoWindow, and only for teachers and assistants.
        ivClose.setOnClickListener(v -> {
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getUserId());
        });

        $.id(R.id.window_video_container_back_to_seat).clicked(v -> {
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getUserId());
        });

        if (!isJoinBlackboard) {
            VideoGestureListener gestureListener = new VideoGestureListener(this);
            GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getView().getContext(), gestureListener);
            // The touch listener always returns true, so the view consumes every event.
            // ACTION_MOVE during a long-press drag scrolls the drag layer; other moves are
            // passed on to the gesture detector.
            getView().setOnTouchListener((v, event) -> {
                if (!isSupportGesture) {
                    return true;
                }
                SeatLayer layer = seatLayerWeakReference.get();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (gestureListener.dragging) {
                            if (layer.getDragLayer() != null) {
                                layer.getDragLayer().scrollVideo(event.getRawX(), event.getRawY());
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (gestureListener.dragging) {
                            gestureListener.dragging = false;
                            if (layer.getDragLayer() != null) {
                                layer.getDragLayer().scrollEndEnlarge(joinBlackboardRatio);
                            }
                        }
                        break;
                }
                // The detector sees events only while the seat layer is in board layout, so long
                // press, taps and double taps do nothing in other layouts.
                if (layer.isBoardLayout() && isSupportGesture) {
                    gestureDetectorCompat.onTouchEvent(event);
                }
                return true;
            });
        }

    }

    /**
     * The dragging flag links the detector to the touch listener: onLongPress sets it, and the
     * listener uses it on ACTION_MOVE and clears it on ACTION_UP.
     */
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        WeakReference<VideoContainerWindow> containerRef;
        boolean dragging = false;

        VideoGestureListener(VideoContainerWindow videoContainerWindow) {
            containerRef = new WeakReference<>(videoContainerWindow);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LPLogger.d(TAG, "onDoubleTap: start...");
            if (!isSupportDoubleClick) {
                return super.onDoubleTap(e);
            }
            VideoContainerWindow videoContainerWindow = containerRef.get();

            // Asks the server to add this video at double size, centred on the blackboard. For a
            // 200x150 view on an 800x600 board, width = 0.5, height = 0.5, x = (800-400)/1600 =
            // 0.25 and y = (600-300)/1200 = 0.25.
            List<LPPlayerViewUpdateModel.PlayerPosition> allList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
            LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
            updateModel.action = LPConstants.LPPlayerAction.ADD;
            updateModel.id = videoContainerWindow.getVideoWindow().getUserId();
            updateModel.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoContainerWindow.getVideoWindow().getMediaId());

            LPPlayerViewUpdateModel.PlayerPosition playerPosition = new LPPlayerViewUpdateModel.PlayerPosition();
            playerPosition.id = videoContainerWindow.getVideoWindow().getUserId();

            GroupClassActivity groupClassActivity = (GroupClassActivity) videoContainerWindow.getView().getContext();
            if (groupClassActivity == null) {
                LPLogger.e(TAG, "drag video to blackboard: can't get blackboard width and height");
                return super.onDoubleTap(e);
            }
            playerPosition.width = String.valueOf(videoContainerWindow.getView().getWidth() * joinBlackboardRatio / groupClassActivity.getBlackboardWidth());
            playerPosition.height = String.valueOf(videoContainerWindow.getView().getHeight() * joinBlackboardRatio / groupClassActivity.getBlackboardHeight());
            playerPosition.x = String.valueOf(((groupClassActivity.getBlackboardWidth() - videoContainerWindow.getView().getWidth() * joinBlackboardRatio) / (groupClassActivity.getBlackboardWidth() * 2)));
            playerPosition.y = String.valueOf(((groupClassActivity.getBlackboardHeight() - videoContainerWindow.getView().getHeight() * joinBlackboardRatio) / (groupClassActivity.getBlackboardHeight() * 2)));

            // Without a shared list a new one is made; otherwise the new position is appended to
            // the list object held by the router.
            if (allList == null) {
                allList = new ArrayList<>();
            }
            allList.add(playerPosition);
            updateModel.all = allList;
            iRouter.getLiveRoom().requestPlayerViewUpdate(updateModel);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Seat videos open their menu on a confirmed single tap, using the same 40 dp and 2 dp
            // offset as blackboard taps.
            if (videoWindow != null && videoWindow.isShowMenu() && !isJoinedBlackboard()) {
                videoWindow.showMenu((int) e.getRawX() + DisplayUtils.dip2px(videoWindow.getView().getContext(), 40),
                        (int) e.getRawY() + DisplayUtils.dip2px(videoWindow.getView().getContext(), 2));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            Log.d(TAG, "onLongPress: start....");
            // Long press is ignored for videos already on the blackboard and for students.
            // Otherwise dragging starts and the drag layer enlarges this container by 1.2 at the
            // touch point.
            if (videoWindow != null && videoWindow.isJoinBlackboard()) {
                return;
            }
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                return;
            }
            dragging = true;
            SeatLayer layer = seatLayerWeakReference.get();
            if (layer.getDragLayer() != null) {
                VideoContainerWindow videoContainerWindow = containerRef.get();
                layer.getDragLayer().startEnlarge(pressScaleRatio, videoContainerWindow,
                        e.getRawX(), e.getRawY());
            }
        }
    }

    /**
     * If the video has no view, flContainer stays unset. Otherwise the view is detached from its
     * old parent and fills the container.
     */
    private void initView() {
        if (videoWindow.getView() == null) {
            return;
        }
        flContainer = $.id(R.id.window_video_container_fl).view();

        if (videoWindow.getView() != null && videoWindow.getView().getParent() != null) {
            ((ViewGroup) videoWindow.getView().getParent()).removeAllViews();
        }
        flContainer.addView(videoWindow.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empties flContainer and hands the video window to the caller to place on the blackboard. The
     * back-to-seat button is shown only when the current user is a teacher and the video is local.
     */
    public VideoWindow dragToBlackboard() {
        flContainer.removeAllViews();
        isJoinBlackboard = true;
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher && videoWindow.isLocalVideo()) {
            $.id(R.id.window_video_container_back_to_seat).visibility(View.VISIBLE);
        }
        videoWindow.setJoinBlackboard(true);
        return videoWindow;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    /**
     * showPlaceholder reads the stored model, so this must be called before it.
     */
    public void setMediaModel(IMediaModel iMediaModel) {
        this.videoWindow.setMediaModel(iMediaModel);

        this.iMediaModel = iMediaModel;
    }

    public IMediaModel getMediaModel() {
        return iMediaModel;
    }

    /**
     * A teacher looking at their own video gets the back-to-seat button; anyone else gets the
     * placeholder.
     */
    public void showPlaceholder() {
        if (iMediaModel.getUser().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())
                && iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
            $.id(R.id.window_video_container_back_to_seat).visibility(View.VISIBLE);
        } else {
            $.id(R.id.window_video_container_to_seat_placeholder).visibility(View.VISIBLE);
        }
    }

    /**
     * Destroys the wrapped video and drops it, so later getVideoWindow calls return null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoWindow != null) {
            videoWindow.onDestroy();
        }
        videoWindow = null;
    }

    /**
     * Position as fractions of the parent's measured size, keyed by the converted media id; e.g.
     * left 100 in a 1000 px wide parent gives x = 0.1. full takes precedence over max, and neither
     * is set when the window is not maximized.
     */
    @NonNull
    final LPPlayerViewUpdateModel.PlayerPosition getPlayerPosition() {
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = new LPPlayerViewUpdateModel.PlayerPosition();
        playerPosition.id = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());


        playerPosition.x = String.valueOf(getView().getLeft() * 1f / getParentViewGroup().getMeasuredWidth());
        playerPosition.y = String.valueOf(getView().getTop() * 1f / getParentViewGroup().getMeasuredHeight());

        playerPosition.width = String.valueOf(getView().getMeasuredWidth() * 1f / getParentViewGroup().getMeasuredWidth());
        playerPosition.height = String.valueOf(getView().getMeasuredHeight() * 1f / getParentViewGroup().getMeasuredHeight());

        if (isMaxInFull()) {
            playerPosition.full = 1;
        } else if (isMaxInSync()) {
            playerPosition.max = 1;
        }

        return playerPosition;
    }
}
