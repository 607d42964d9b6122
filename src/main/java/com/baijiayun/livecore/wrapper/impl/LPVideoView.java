/*
 * Hosts a video rendering view and an optional corner watermark inside a black FrameLayout.
 * setHolderView puts the rendering view at child index 0, filling the layout, so the watermark
 * image added later sits above it. Glide fetches the watermark, started from setWaterMark or, if
 * no load has started yet, from onSizeChanged. WaterMarkTarget receives the bitmap, sizes the
 * image to one ninth of the view and pins it to the corner chosen by waterMarkPosition.
 * resizeWaterMark then shifts it off any letterbox bars, but only once a bitmap exists and a
 * non-zero video size is known. The z-order setters pass their flags to the holder when
 * SurfaceViewUtils finds a SurfaceView in it.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.wrapper.util.SurfaceViewUtils;

import java.lang.ref.WeakReference;

/**
 * 渲染视频画面的 View
 */
public class LPVideoView extends FrameLayout {

    /**
     * Rendering child supplied through setHolderView; null until then, and always inserted at
     * child index 0.
     */
    protected View holderView;

    protected ImageView ivWaterMark;
    /**
     * Non-null once a watermark load has been started; another load starts only after
     * setWaterMark(null) clears it.
     */
    protected WaterMarkTarget target;
    /**
     * Bitmap delivered by WaterMarkTarget; resizeWaterMark does nothing while it is null.
     */
    protected Bitmap waterMark;

    private String waterMarkUrl;
    /**
     * Corner code: 1 top-start, 2 top-end, 3 bottom-end, 4 bottom-start; any other value leaves
     * gravity and margins as they were.
     */
    private int waterMarkPosition = 1;
    /**
     * Last video size accepted by resizeWaterMark and reused by onSizeChanged; both stay zero
     * until then, which makes the posted resize a no-op.
     */
    private int videoHeight;
    private int videoWidth;

    /**
     * Remembered so setHolderView can apply it to a SurfaceView before the view is added.
     */
    private boolean zOrderMediaOverlay = false;
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fill;

    /**
     * Preferred type only; getViewType reports the actual holder kind once a holder is set.
     */
    private LPConstants.LPVideoViewType viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;

    public LPVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a watermark URL there is nothing to load or place.
        if (TextUtils.isEmpty(waterMarkUrl)) {
            return;
        }
        // First size change with a URL and no load started: create the image view hidden and start
        // the Glide load; placement happens later in WaterMarkTarget.
        if (target == null) {
            target = new WaterMarkTarget(this);
            ivWaterMark = new ImageView(getContext());
            ivWaterMark.setVisibility(INVISIBLE);
            // When the context is not valid for Glide the load is skipped, but target stays set,
            // so later size changes take the resize branch instead of loading.
            if (DisplayUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
            }
        } else {
            // Repositions with the new w and h, passed explicitly rather than read from
            // measurement, on a later main-thread turn via post.
            post(() -> resizeWaterMark(videoHeight, videoWidth, h, w));
        }
    }

    /**
     * 按当前测量出的 view 尺寸调整水印
     */
    void resizeWaterMark(int videoHeight, int videoWidth) {
        // Takes the view size from getMeasuredHeight and getMeasuredWidth, so the result depends
        // on a measure pass having run.
        resizeWaterMark(videoHeight, videoWidth, getMeasuredHeight(), getMeasuredWidth());
    }

    void resizeWaterMark(int videoHeight, int videoWidth, int viewHeight, int viewWidth) {
        // All four guards must hold; a zero video dimension would divide by zero in the ratio and
        // bar math below.
        if (ivWaterMark != null && waterMark != null && videoHeight != 0 && videoWidth != 0) {
            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;
            // The watermark box is one ninth of each view dimension, e.g. 213 x 120 in a 1920 x
            // 1080 view.
            int height = viewHeight / 9;
            int width = viewWidth / 9;
            LayoutParams lp = (LayoutParams) ivWaterMark.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            float videoRatio = (float) videoWidth / videoHeight;
            float viewRatio = (float) viewWidth / viewHeight;

            // leftTop becomes the width of one side bar and rightBottom the height of one top or
            // bottom bar; only one of them is set. Example: a 640 x 480 video in a 1920 x 1080
            // view has ratio 1.33 < 1.78, is drawn 1440 wide, and gives leftTop = (1920 - 1440) /
            // 2 = 240.
            int leftTop = 0;
            int rightBottom = 0;
            // 视频比例小于view的比例时左右留有空白，否则上下留有空白，水印需避开空白区域
            if (videoRatio < viewRatio) {
                //裁掉左边的区域 =(viewWidth- (viewHeight*videoWidth)/videoHeight)/2
                leftTop = Math.abs((viewWidth - (viewHeight * videoWidth) / videoHeight) / 2); //左边区域

            } else {
                //裁掉上边的区域 =(viewHeight- (viewWidth*videoHeight)/videoWidth)/2
                rightBottom = Math.abs((viewHeight - (videoHeight * viewWidth) / videoWidth) / 2); //上边区域
            }
            // Each case adds the bar size plus a fixed pad to the two margins facing the chosen
            // corner and zeroes the other two. With leftTop 240, case 1 gives leftMargin 260 and
            // topMargin 15. In the other branch, a 1920 x 1080 video in a 1080 x 1080 view gives
            // rightBottom = (1080 - 607) / 2 = 236.
            switch (waterMarkPosition) {
                case 1:
                    lp.leftMargin = leftTop + 20;
                    lp.topMargin = rightBottom + 15;
                    lp.rightMargin = 0;
                    lp.bottomMargin = 0;
                    lp.gravity = Gravity.START | Gravity.TOP;
                    break;
                case 2:
                    lp.leftMargin = 0;
                    lp.topMargin = rightBottom + 10;
                    lp.rightMargin = leftTop + 15;
                    lp.bottomMargin = 0;
                    lp.gravity = Gravity.END | Gravity.TOP;
                    break;
                case 3:
                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                    lp.rightMargin = leftTop + 15;
                    lp.bottomMargin = rightBottom + 10;
                    lp.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
                case 4:
                    lp.leftMargin = leftTop + 15;
                    lp.topMargin = 0;
                    lp.rightMargin = 0;
                    lp.bottomMargin = rightBottom + 10;
                    lp.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            // Reapplying the params makes the new margins take effect, including when lp was
            // edited in place.
            ivWaterMark.setLayoutParams(lp);
        }
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public View getHolderView() {
        return holderView;
    }

    LPConstants.LPVideoViewType getPreferredViewType() {
        return viewType;
    }

    /**
     * Reports the real holder kind when a holder exists, otherwise the preferred type.
     */
    public LPConstants.LPVideoViewType getViewType() {
        if (holderView == null) {
            return viewType;
        }
        return SurfaceViewUtils.isSurfaceView(holderView) ? LPConstants.LPVideoViewType.SURFACE_VIEW : LPConstants.LPVideoViewType.TEXTURE_VIEW;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    void setHolderView(View holderView) {
        // Detaches the incoming view from any previous parent first, because addView rejects a
        // child that already has a parent.
        if (holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        // The old holder is removed from whatever parent it has, normally this layout.
        if (this.holderView != null && this.holderView.getParent() != null && this.holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.holderView.getParent()).removeView(this.holderView);
        }
        this.holderView = holderView;
        // The overlay flag is set before addView so it is already in place when the surface is
        // attached.
        if (SurfaceViewUtils.isSurfaceView(this.holderView)) {
            SurfaceViewUtils.getSurfaceView(this.holderView).setZOrderMediaOverlay(zOrderMediaOverlay);
        }
        // Index 0 keeps the video behind the watermark image view.
        addView(this.holderView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Position and URL are updated on every non-null call, but a new Glide load starts only when
     * no target exists. A null argument clears the URL and target and hides the image, while the
     * last bitmap stays in waterMark.
     */
    public void setWaterMark(LPEnterRoomNative.LPWaterMark waterMark) {
        if (waterMark != null) {
            waterMarkPosition = waterMark.pos;
            waterMarkUrl = waterMark.url;
            if (target == null && !TextUtils.isEmpty(waterMarkUrl)) {
                target = new WaterMarkTarget(this);
                ivWaterMark = new ImageView(getContext());
                ivWaterMark.setVisibility(VISIBLE);
                if (DisplayUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
                }
            }
        } else {
            waterMarkUrl = null;
            target = null;
            if (ivWaterMark != null) {
                ivWaterMark.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Has no effect before the watermark image view has been created.
     */
    public void setWaterMarkVisibility(int visibility) {
        if (ivWaterMark != null) {
            ivWaterMark.setVisibility(visibility);
        }
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Stored first so a later setHolderView applies it even when the holder is not a child
        // here yet.
        zOrderMediaOverlay = isMediaOverlay;
        int index = indexOfChild(holderView);
        // A holder that is not a child of this layout only gets the flag stored.
        if (index == -1) {
            return;
        }
        if (isMediaOverlay) {
            // The holder is removed, flagged and re-added at its old index so the SurfaceView
            // picks up the new overlay setting; the two branches differ only in the flag value.
            removeView(holderView);
            if (SurfaceViewUtils.getSurfaceView(holderView) != null) {
                SurfaceViewUtils.getSurfaceView(holderView).setZOrderMediaOverlay(true);
            }

            if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
                holderView.invalidate();
            }
            addView(holderView, index, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            removeView(holderView);
            if (SurfaceViewUtils.getSurfaceView(holderView) != null) {
                SurfaceViewUtils.getSurfaceView(holderView).setZOrderMediaOverlay(false);
            }

            if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
                holderView.invalidate();
            }
            addView(holderView, index, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        // Only has an effect when a SurfaceView is found in the holder; the flag is not stored, so
        // setHolderView does not reapply it.
        if (SurfaceViewUtils.getSurfaceView(holderView) != null) {
            SurfaceViewUtils.getSurfaceView(holderView).setZOrderOnTop(onTop);
        }

        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
    }

    /**
     * 水印图片加载完成后将其添加到视频 View 上
     */
    static class WaterMarkTarget extends SimpleTarget<Bitmap> {

        /**
         * The weak reference lets the view be collected while a Glide load is pending; a cleared
         * reference drops the result.
         */
        private WeakReference<LPVideoView> viewRef;

        WaterMarkTarget(LPVideoView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition) {
            LPVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            // Stored for resizeWaterMark, which only works once this is set.
            videoView.waterMark = resource;
            // Sets base size and gravity only; margins that avoid letterbox bars come from a later
            // resizeWaterMark call.
            int height = videoView.getMeasuredHeight() / 9;
            int width = videoView.getMeasuredWidth() / 9;

            LayoutParams lp = new LayoutParams(width, height);
            switch (videoView.waterMarkPosition) {
                case 1:
                    lp.gravity = Gravity.START | Gravity.TOP;
                    break;
                case 2:
                    lp.gravity = Gravity.END | Gravity.TOP;
                    break;
                case 3:
                    lp.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
                case 4:
                    lp.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            videoView.ivWaterMark.setImageBitmap(videoView.waterMark);
            videoView.ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
            // Removes the image view from any old parent so addView does not fail when a bitmap
            // arrives again for the same image view.
            if (videoView.ivWaterMark.getParent() != null && videoView.ivWaterMark.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.ivWaterMark.getParent()).removeView(videoView.ivWaterMark);
            }
            videoView.addView(videoView.ivWaterMark, lp);
        }
    }
}
