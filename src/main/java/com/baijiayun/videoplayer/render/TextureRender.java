/*
 * Shows video on a TextureView and forwards its SurfaceTexture lifecycle to the IRenderCallback.
 * Each event wraps the texture in a Holder that builds a Surface for the player. With take-over
 * on, the view keeps one SurfaceTexture across detach and re-attach: a destroy keeps it, and the
 * next available event swaps the kept texture back in. release frees that kept texture and drops
 * the callback, so it belongs at the end of the render's life.
 */
package com.baijiayun.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.videoplayer.player.IPlayer;

/**
 * Render on a TextureView. With take-over on, the view keeps its SurfaceTexture when the surface
 * is detached, so a re-attached view shows the same picture.
 */
public class TextureRender extends TextureView implements IRender {
    private final VideoSizeHelper sizeHelper = new VideoSizeHelper();
    private IRenderCallback renderCallback;
    private boolean takeOverSurfaceTexture;
    /**
     * The texture currently kept; the first available event sets it, and it stays until release.
     */
    private SurfaceTexture ownSurfaceTexture;

    public TextureRender(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Example with take-over on: texture A is kept, then the view is detached,
                // re-attached and offered B. setSurfaceTexture puts A back and the callback gets a
                // Holder over A, so the player keeps drawing into the same buffer. With take-over
                // off, the new texture simply replaces the stored one.
                if (takeOverSurfaceTexture && ownSurfaceTexture != null && ownSurfaceTexture != surface) {
                    setSurfaceTexture(ownSurfaceTexture);
                } else {
                    ownSurfaceTexture = surface;
                }
                if (renderCallback != null) renderCallback.onSurfaceCreated(new Holder(ownSurfaceTexture), width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Size and destroy events wrap the texture passed in, not ownSurfaceTexture.
                if (renderCallback != null) renderCallback.onSurfaceChanged(new Holder(surface), 0, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (renderCallback != null) renderCallback.onSurfaceDestroy(new Holder(surface));
                // Returning false tells the TextureView not to release the texture, which keeps it
                // alive for re-attach; returning true lets the view release it.
                return !takeOverSurfaceTexture;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void setTakeOverSurfaceTexture(boolean takeOverSurfaceTexture) {
        this.takeOverSurfaceTexture = takeOverSurfaceTexture;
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
        setMeasuredDimension(sizeHelper.getVideoWidth(), sizeHelper.getVideoHeight());
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        if (ownSurfaceTexture != null) {
            ownSurfaceTexture.release();
            ownSurfaceTexture = null;
        }
        renderCallback = null;
    }

    private static class Holder implements IRenderHolder {
        private final SurfaceTexture surfaceTexture;

        Holder(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public void bindPlayer(IPlayer player) {
            // Each bind creates a new Surface over the texture.
            if (player != null && surfaceTexture != null) player.setSurface(new Surface(surfaceTexture));
        }
    }
}
