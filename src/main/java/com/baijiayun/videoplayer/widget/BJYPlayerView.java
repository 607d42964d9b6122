/*
 * Hosts a video player's output in a frame layout. It picks a SurfaceView or TextureView based
 * render, keeps that render sized to the video and aspect ratio, and overlays an optional image
 * watermark. The constructor builds nothing; setVideoPlayer stores the player and then creates the
 * render, so it must run before setRenderType or bindRender. The render reports surface events to
 * PlayerRenderCallback, which stores the holder in mRenderHolder and binds it to the player. Video
 * size, sample ratio and aspect ratio are cached in fields so a newly built render or watermark
 * starts with the current values.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.core.R;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.render.IRender;
import com.baijiayun.videoplayer.render.SurfaceRender;
import com.baijiayun.videoplayer.render.TextureRender;

public class BJYPlayerView extends FrameLayout {
    private static final String TAG = "BJYPlayerView";

    private IPlayer internalPlayer;

    private IRender mRender;
    /**
     * Set by PlayerRenderCallback when a surface is created, and cleared when the surface is
     * destroyed or the render is replaced; null means there is no surface to bind.
     */
    IRender.IRenderHolder mRenderHolder;
    // 1 表示 SurfaceView 渲染，其他值使用 TextureView 渲染
    private int mRenderType = 1;
    /**
     * Kept as an AspectRatio ordinal and turned back with AspectRatio.values()[mAspectRatio], so
     * it must stay within that enum's range.
     */
    private int mAspectRatio = AspectRatio.AspectRatio_16_9.ordinal();

    /**
     * Last reported video size and sample ratio, also read by PlayerRenderCallback; all stay 0
     * until onVideoSizeChange runs.
     */
    int mVideoSarNum;
    int mVideoSarDen;
    int mVideoWidth;
    int mVideoHeight;
    // 图片水印
    WatermarkView watermarkView;
    private IRender.IRenderCallback mRenderCallback = new PlayerRenderCallback(this);

    public BJYPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public BJYPlayerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BJYPlayerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.BJVideoView, 0, 0);

        // The attribute is read as an AspectRatio ordinal.
        if (ta.hasValue(R.styleable.BJVideoView_aspect_ratio)) {
            mAspectRatio = ta.getInt(R.styleable.BJVideoView_aspect_ratio, AspectRatio.AspectRatio_16_9
                    .ordinal());
        }

        if (ta.hasValue(R.styleable.BJVideoView_render_type)) {
            mRenderType = ta.getInt(R.styleable.BJVideoView_render_type, 1);
            // Below Lollipop only SurfaceRender is used; only an explicit render_type value is
            // overridden, since the field's default is already 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mRenderType = 1;
            }
        }
        ta.recycle();
    }

    /**
     * 对surface进行绑定
     *
     * @param renderHolder 绑定到player的surface
     */
    final void bindRenderHolder(IRender.IRenderHolder renderHolder) {
        // Null means no surface exists yet, and binding then waits for onSurfaceCreated.
        if (renderHolder != null) {
            renderHolder.bindPlayer(internalPlayer);
        }
    }

    private void init() {
        // The render is built first so that setAspectRatio can push the ratio into it.
        setRenderType(mRenderType);
        setAspectRatio(AspectRatio.values()[mAspectRatio]);
    }

    private void releaseRender() {
        if (mRender != null) {
            mRender.release();
            mRender = null;
        }
    }

    /**
     * Rebinds the current surface holder to the player; does nothing while no surface exists.
     */
    public void bindRender() {
        bindRenderHolder(mRenderHolder);
    }

    int getVideoHeight() {
        return mVideoHeight;
    }

    int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Caches the values so a render or watermark created later starts with them, then pushes them
     * to the live ones.
     */
    public void onVideoSizeChange(int width, int height, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        if (mRender != null) {
            mRender.updateVideoSize(mVideoWidth, mVideoHeight);
            mRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        }

        // The watermark's margins depend on the displayed video size, so it is measured and laid
        // out again.
        if (watermarkView != null) {
            watermarkView.updateVideoSize(mVideoWidth, mVideoHeight);
            watermarkView.updateVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            // 重新测量并摆放水印
            watermarkView.measureAndLoad();
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio.ordinal();
        if (mRender != null) {
            mRender.updateAspectRatio(aspectRatio);
        }
        if (watermarkView != null) {
            watermarkView.setAspectRatio(aspectRatio);
        }
    }

    public void setRenderType(int renderType) {
        // Rebuilds only when the type changes or no render exists yet, so repeating the current
        // type afterwards does nothing. Any value other than 1 selects TextureRender.
        if (mRenderType != renderType || mRender == null) {
            releaseRender();

            mRenderType = renderType;
            if (mRenderType != 1) {
                TextureRender textureRender = new TextureRender(getContext());
                textureRender.setTakeOverSurfaceTexture(true);
                mRender = textureRender;
            } else {
                mRender = new SurfaceRender(getContext());
            }

            // The old surface went away with the released render, so the holder is dropped and the
            // player detached until the new render's onSurfaceCreated binds a fresh one;
            // internalPlayer must already be set.
            mRenderHolder = null;
            internalPlayer.setSurface(null);
            mRender.setRenderCallback(mRenderCallback);

            // The new render starts from the cached video size, sample ratio and aspect ratio.
            mRender.updateVideoSize(mVideoWidth, mVideoHeight);
            mRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            mRender.updateAspectRatio(AspectRatio.values()[mAspectRatio]);

            // Clears the old render view and the watermark. The watermark is re-added after the
            // render view so it draws above the video, since later FrameLayout children draw on
            // top.
            removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);

            addView(mRender.getRenderView(), layoutParams);

            if (watermarkView != null) {
                watermarkView.updateVideoSize(mVideoWidth, mVideoHeight);
                watermarkView.updateVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                watermarkView.setAspectRatio(AspectRatio.values()[mAspectRatio]);
                watermarkView.measureAndLoad();
                addView(watermarkView);
            }
        }
    }

    public void setVideoPlayer(IPlayer videoPlayer) {
        internalPlayer = videoPlayer;
        init();
    }

    public void showWaterMark(VideoItem.WaterMark watermark) {
        // A null watermark, an empty url or pos, or pos "0" hides the watermark.
        if (watermark == null || TextUtils.isEmpty(watermark.url) || TextUtils.isEmpty(watermark.pos) || "0"
                .equals(watermark.pos)) {
            // 非法参数直接移除水印
            if (watermarkView != null) {
                // 如果水印已经加入到了Container中，需要移除
                if (this == watermarkView.getParent()) {
                    removeView(watermarkView);
                }
                watermarkView = null;
            }
        } else {

            if (this.watermarkView == null) {
                watermarkView = new WatermarkView(getContext());
            } else {
                // The existing view is detached first so the addView below does not add a child
                // that already has a parent, which Android rejects.
                removeView(watermarkView);
            }
            this.watermarkView.setWatermark(watermark);
            // Before this view is laid out both sizes are 0, which gives the watermark zero width
            // and height; onSurfaceChanged replaces them with the surface size when it fires.
            this.watermarkView.setContainerSize(getWidth(), getHeight());
            this.watermarkView.updateVideoSize(mVideoWidth, mVideoHeight);
            this.watermarkView.updateVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            this.watermarkView.measureAndLoad();
            addView(watermarkView);
        }
    }


}
