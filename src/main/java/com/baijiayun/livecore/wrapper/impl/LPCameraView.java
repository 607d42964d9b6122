/*
 * A black FrameLayout that holds a single video view for rendering, filling the whole container.
 * The view type and aspect ratio are preferences kept here until a holder view is set; once one is
 * set, getViewType reports the holder's actual kind instead. setHolderView swaps the child, and
 * the z-order setters reach the SurfaceView inside the holder when there is one.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.util.VideoViewUtils;

/**
 * 承载视频画面视图的容器
 */

public class LPCameraView extends FrameLayout {
    private View holderView;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Preferences only: SURFACE_VIEW and Fill apply until changed, and the view type is overridden
     * by the holder once one is set.
     */
    private LPConstants.LPVideoViewType viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fill;

    public LPCameraView(@NonNull Context context) {
        this(context, null);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Opaque black, shown wherever no video covers the container.
        setBackgroundColor(0xff000000);
        // One MATCH_PARENT params object shared by every addView, so each holder fills the
        // container.
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    View getHolderView() {
        return holderView;
    }

    LPConstants.LPVideoViewType getPreferredViewType() {
        return viewType;
    }

    /**
     * 获取实际的视频视图类型（SURFACE_VIEW/TEXTURE_VIEW），如果提前对视图类型有设置并且视图已经被绘制
     * 那么返回已设置的实际的视图类型，否则返回提前设置的视图类型
     * @return 返回视图类型
     */
    public LPConstants.LPVideoViewType getViewType() {
        // With no holder yet the preference is returned; afterwards the holder's real kind wins,
        // so a TEXTURE_VIEW preference with a surface holder reports SURFACE_VIEW.
        if (holderView == null) {
            return viewType;
        }
        return VideoViewUtils.isSurfaceView(holderView) ? LPConstants.LPVideoViewType.SURFACE_VIEW : LPConstants.LPVideoViewType.TEXTURE_VIEW;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    void setHolderView(View holderView) {
        this.holderView = holderView;
        // Removes every existing child, so the container holds at most this one holder.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(holderView, layoutParams);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * 设置视图的 z orders onscreen
     * @param isMediaOverlay Indicates whether this surface is placed on top of another regular surface view in the window.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Returns when the holder is not a child of this container, including when it is null.
        int index = indexOfChild(holderView);
        if (index == -1) {
            return;
        }
        removeView(holderView);
        // Null when the holder has no SurfaceView, in which case only the remove and re-add
        // happen.
        SurfaceView surfaceView = VideoViewUtils.getSurfaceView(holderView);
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
        // Re-added at its old index, so it keeps its place among siblings.
        addView(holderView, index, layoutParams);
    }

    /**
     * 设置视图的 z orders
     * @param onTop Indicates whether we want this surface to be on top of its window.
     */
    public void setZOrderOnTop(boolean onTop) {
        // Unlike the overlay setter, the holder is not removed and re-added here.
        SurfaceView surfaceView = VideoViewUtils.getSurfaceView(holderView);
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
        }
        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
    }

}
