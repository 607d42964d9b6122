/*
 * Receives surface events from the player view's render and writes them into BJYPlayerView's
 * package-private state. A created surface is stored and bound to the player. A changed surface
 * resizes the watermark and lays it out again. A destroyed surface is dropped, so later bindRender
 * calls do nothing.
 */
package com.baijiayun.videoplayer.widget;

import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.render.IRender;

class PlayerRenderCallback implements IRender.IRenderCallback {
    final BJYPlayerView playerView;

    PlayerRenderCallback(BJYPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
        BJLog.d("BJYPlayerView", "onSurfaceCreated : width = " + width + ", height = " + height);
        playerView.mRenderHolder = holder;
        playerView.bindRenderHolder(playerView.mRenderHolder);
    }

    @Override
    public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {
        if (playerView.watermarkView != null) {
            // Here the watermark container takes the surface size, not the view size.
            playerView.watermarkView.setContainerSize(width, height);
            playerView.watermarkView.updateVideoSize(playerView.mVideoWidth, playerView.mVideoHeight);
            playerView.watermarkView.updateVideoSampleAspectRatio(playerView.mVideoSarNum, playerView.mVideoSarDen);
            playerView.watermarkView.measureAndLoad();
        }
    }

    @Override
    public void onSurfaceDestroy(IRender.IRenderHolder holder) {
        BJLog.d("BJYPlayerView", "onSurfaceDestroy...");
        playerView.mRenderHolder = null;
    }
}
