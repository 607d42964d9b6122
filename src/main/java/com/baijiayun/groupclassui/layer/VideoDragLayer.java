/*
 * Lets a user pull a video out of the gallery, enlarge it and drag it, then drop it either back
 * into the gallery or onto the blackboard. startEnlarge detaches the video's container from its
 * gallery parent, wraps the same VideoWindow in a new enlarged container and adds it on top.
 * scrollVideo moves the topmost child by pointer deltas, and scrollEndEnlarge decides on release
 * where it goes. The calls are expected in that order, with videoOriginX and videoOriginY carrying
 * the last pointer position between them.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持视频放大拖动的中间层
 */

public class VideoDragLayer extends BaseLayer {

    /**
     * Each startEnlarge adds one entry and each handled release removes one, matching addWindow
     * and removeWindow, so the last entry is taken to be the topmost child.
     */
    private List<VideoContainerWindow> videoContainerWindows;
    /**
     * Last pointer position passed to startEnlarge or scrollVideo; the next scrollVideo moves the
     * window by the difference.
     */
    private float videoOriginX;
    private float videoOriginY;
    private static final String TAG = "com.baijiayun.groupclassui.layer.VideoDragLayer";

    public VideoDragLayer(@NonNull Context context) {
        super(context);
    }

    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDragLayer(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoDragLayer(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        videoContainerWindows = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every enlarged window still held is destroyed before the list is emptied.
        if (videoContainerWindows != null) {
            for (VideoContainerWindow window : videoContainerWindows) {
                window.onDestroy();
            }
            videoContainerWindows.clear();
        }
    }

    /**
     * 放大窗口移动的过程
     *
     * @param x 拖动时视频放大窗口的 left
     * @param y 拖动时视频放大窗口的top
     */
    public void scrollVideo(float x, float y) {
        Log.d(TAG, "draggingVideo: " + x + "..." + y + "...count=" + getChildCount());
        // An empty layer means nothing is being dragged.
        if (getChildCount() == 0) return;
        View videoContainerWindow = getChildAt(getChildCount() - 1);//当前选中的窗口应该处于最上层
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainerWindow.getLayoutParams();

        // Example: origin 100, x 130 and leftMargin 50 give 80. Margins are then clamped to keep
        // the window inside the layer; the upper bound is checked last, so it wins when the window
        // is larger than the layer.
        layoutParams.leftMargin += (int) (x - videoOriginX);
        layoutParams.topMargin += (int) (y - videoOriginY);
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }

        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        }

        if (layoutParams.leftMargin > getMeasuredWidth() - videoContainerWindow.getMeasuredWidth()) {
            layoutParams.leftMargin = getMeasuredWidth() - videoContainerWindow.getMeasuredWidth();
        }

        if (layoutParams.topMargin > getMeasuredHeight() - videoContainerWindow.getMeasuredHeight()) {
            layoutParams.topMargin = getMeasuredHeight() - videoContainerWindow.getMeasuredHeight();
        }

        videoContainerWindow.setLayoutParams(layoutParams);
        // The new position becomes the origin for the next delta.
        videoOriginX = x;
        videoOriginY = y;
    }

    /**
     * Receives the video's user id and its VideoWindow when a dropped video should go back to the
     * gallery.
     */
    public interface OnVideoResetListener {
        void onReset(String id, VideoWindow videoWindow);
    }

    private OnVideoResetListener onVideoResetListener;

    /**
     * 放大窗口移动 在抬手的时候调用
     *
     * @param ratio 放大比例
     */
    public void scrollEndEnlarge(float ratio) {
        if (getChildCount() == 0) return;
        // Relies on the list order matching the child order; the last entry is the window being
        // dragged.
        VideoContainerWindow videoContainerWindow = videoContainerWindows.get(getChildCount() - 1);

        // Dropping with the top edge less than one window height from the top of the layer sends
        // the video back to the gallery.
        if (videoContainerWindow.getView().getTop() < videoContainerWindow.getView().getMeasuredHeight()) { //回到画廊
            // Without a listener the window stays in this layer.
            if (onVideoResetListener != null) {
                onVideoResetListener.onReset(videoContainerWindow.getVideoWindow().getUserId(), videoContainerWindow.getVideoWindow());
                removeWindow(videoContainerWindow);
                videoContainerWindows.remove(videoContainerWindow);
                Log.d(TAG, "scrollEndEnlarge: reset video...video count =" + getChildCount());
            }
        } else {//加入到白板中
            // Otherwise the window leaves this layer and an ADD update is sent for it.
            removeWindow(videoContainerWindow);
            videoContainerWindows.remove(videoContainerWindow);

            // The current player positions come from the router and are appended to in place; when
            // none exist, a new list holds only this one.
            @SuppressWarnings("unchecked")
            List<LPPlayerViewUpdateModel.PlayerPosition> playerPositions = (List<LPPlayerViewUpdateModel.PlayerPosition>)
                    router.getObjectByKey(EventKey.AllPlayerViewList);
            LPPlayerViewUpdateModel playerViewUpdateModel = new LPPlayerViewUpdateModel();
            playerViewUpdateModel.action = LPConstants.LPPlayerAction.ADD;
            playerViewUpdateModel.id = videoContainerWindow.getVideoWindow().getUserId();
            playerViewUpdateModel.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoContainerWindow.getVideoWindow().getMediaId());

            LPPlayerViewUpdateModel.PlayerPosition playerPosition = new LPPlayerViewUpdateModel.PlayerPosition();
            playerPosition.id = videoContainerWindow.getVideoWindow().getUserId();
            // Sizes and offsets are fractions of the layer: a 200 px wide window with ratio 1.5 on
            // a 1000 px layer gives width 0.3, and left 250 gives x 0.25. Width and height are
            // scaled by ratio, while x and y use the view's left and top unchanged.
            playerPosition.width = String.valueOf(videoContainerWindow.getView().getMeasuredWidth() * ratio / getMeasuredWidth());
            playerPosition.height = String.valueOf(videoContainerWindow.getView().getMeasuredHeight() * ratio / getMeasuredHeight());
            playerPosition.x = String.valueOf(videoContainerWindow.getView().getLeft() * 1.0f / getMeasuredWidth());
            playerPosition.y = String.valueOf(videoContainerWindow.getView().getTop() * 1.0f / getMeasuredHeight());

            if (playerPositions == null) {
                playerPositions = new ArrayList<>();
            }

            playerPositions.add(playerPosition);
            playerViewUpdateModel.all = playerPositions;
            // The all field carries every position, including the new one.
            router.getLiveRoom().requestPlayerViewUpdate(playerViewUpdateModel);
            Log.d(TAG, "scrollEndEnlarge: join to blackboard...video count=" + getChildCount());
        }
    }

    /**
     * 设置视频是否在满屏上滑动后是否执行回到原始状态的操作，即回到画廊
     *
     * @param listener 回到画廊时的回调
     */
    public void setOnVideoResetListener(OnVideoResetListener listener) {
        onVideoResetListener = listener;
    }

    /**
     * 进行视频放大
     *
     * @param ratio            放大比例
     * @param videoContainer   视频容器
     * @param originDownPointX 按下去时窗口的X
     * @param originDownPointY 按下去时窗口的Y
     */
    public void startEnlarge(float ratio, VideoContainerWindow videoContainer, float originDownPointX, float originDownPointY) {
        // The down point becomes the drag origin for scrollVideo.
        Log.d(TAG, "startEnlarge: " + originDownPointX + "..." + originDownPointY);
        videoOriginX = originDownPointX;
        videoOriginY = originDownPointY;
        View videoContainerWindow = videoContainer.getView();

        //从画廊移除要放大的 的视频窗口
        VideoWindow videoWindow = videoContainer.getVideoWindow();
        // The container view is removed from the parent of the video view, and the cast requires
        // that parent to be a FrameLayout.
        if (videoWindow.getView().getParent() != null) {
            FrameLayout parent = (FrameLayout) videoWindow.getView().getParent();
            parent.removeView(videoContainerWindow);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Example: a 200x120 window at left 100, top 50 with ratio 1.5 becomes 300x180 with
        // margins 100-50=50 and 50-30=20, so it grows about its center.
        layoutParams.width = (int) (videoContainerWindow.getMeasuredWidth() * ratio);
        layoutParams.height = (int) (videoContainerWindow.getMeasuredHeight() * ratio);
        layoutParams.leftMargin = videoContainerWindow.getLeft() - (layoutParams.width - videoContainerWindow.getMeasuredWidth()) / 2;
        layoutParams.topMargin = videoContainerWindow.getTop() - (layoutParams.height - videoContainerWindow.getMeasuredHeight()) / 2;
        videoContainerWindow.setLayoutParams(layoutParams);

        // A fresh container wraps the same VideoWindow without the scale icon, and it is added on
        // top and tracked for the release.
        VideoContainerWindow newVideoContainer = new VideoContainerWindow(getContext(), videoWindow);
        newVideoContainer.showScaleIcon(false);
        addWindow(newVideoContainer, layoutParams);
        videoContainerWindows.add(newVideoContainer);
    }
}
