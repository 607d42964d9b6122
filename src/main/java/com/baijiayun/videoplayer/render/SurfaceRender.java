/*
 * Shows video on a SurfaceView and forwards the holder's lifecycle to the IRenderCallback. On
 * every event it wraps the SurfaceHolder in a fresh Holder, so the callback can bind a player to
 * it. The size and aspect setters store values in a VideoSizeHelper and request a layout, and
 * onMeasure then takes the measured size from that helper. release only drops the callback and
 * leaves the surface to the SurfaceView.
 */
package com.baijiayun.videoplayer.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.videoplayer.player.IPlayer;

/** Render on a SurfaceView; the player gets the SurfaceHolder. */
public class SurfaceRender extends SurfaceView implements IRender {
    private final VideoSizeHelper sizeHelper = new VideoSizeHelper();
    private IRenderCallback renderCallback;

    public SurfaceRender(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The created event reports 0 by 0; the real format and size arrive in the
                // surfaceChanged call that Android makes after creation.
                if (renderCallback != null) renderCallback.onSurfaceCreated(new Holder(holder), 0, 0);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (renderCallback != null) renderCallback.onSurfaceChanged(new Holder(holder), format, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (renderCallback != null) renderCallback.onSurfaceDestroy(new Holder(holder));
            }
        });
    }

    @Override
    public void setRenderCallback(IRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public void updateAspectRatio(AspectRatio aspectRatio) {
        sizeHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void updateVideoSize(int videoWidth, int videoHeight) {
        sizeHelper.setVideoSize(videoWidth, videoHeight);
        // setFixedSize makes the surface buffer match the video, while the view's size on screen
        // still comes from onMeasure; a side of zero or less keeps the previous buffer size.
        if (videoWidth > 0 && videoHeight > 0) getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        sizeHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        sizeHelper.measure(widthMeasureSpec, heightMeasureSpec);
        // The helper's result is used as is, so onMeasure never calls the SurfaceView's own
        // measuring.
        setMeasuredDimension(sizeHelper.getVideoWidth(), sizeHelper.getVideoHeight());
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        renderCallback = null;
    }

    private static class Holder implements IRenderHolder {
        private final SurfaceHolder surfaceHolder;

        Holder(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void bindPlayer(IPlayer player) {
            if (player != null && surfaceHolder != null) player.setDisplay(surfaceHolder);
        }
    }
}
