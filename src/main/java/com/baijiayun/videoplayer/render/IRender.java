/*
 * A render raises IRenderCallback events as its surface comes and goes, and each event carries an
 * IRenderHolder that binds that surface to a player.
 */
package com.baijiayun.videoplayer.render;

import android.view.View;

import com.baijiayun.videoplayer.player.IPlayer;

/** A view the player draws into (SurfaceView or TextureView). */
public interface IRender {
    void setRenderCallback(IRenderCallback renderCallback);

    void updateAspectRatio(AspectRatio aspectRatio);

    void updateVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    View getRenderView();

    void release();

    /** Hands the render's surface to a player. */
    interface IRenderHolder {
        void bindPlayer(IPlayer player);
    }

    interface IRenderCallback {
        /**
         * SurfaceRender passes 0 for width and height here; the real size follows in
         * onSurfaceChanged.
         */
        void onSurfaceCreated(IRenderHolder renderHolder, int width, int height);

        void onSurfaceChanged(IRenderHolder renderHolder, int format, int width, int height);

        void onSurfaceDestroy(IRenderHolder renderHolder);
    }
}
