/*
 * Resets the engine's capture capability to a 4:3 landscape size from the player's width, for
 * example 640 gives 480, with bitrate converted from kbps to bps.
 */
package com.ixtavan.baijiashilian.liveplayer;

class LandscapeSizeCallback implements VideoCapturerAndroid.OnLandscapeVideoSizeCallback {
    final LivePlayer player;

    LandscapeSizeCallback(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onLandscapeVideoSize() {
        player.engine.setVideoCaptureCapability(player.captureVideoWidth, player.captureVideoWidth * 3 /
                        4,
                player.captureVideoMaxFps, player.captureVideoKbps * 1000,
                player.caputreVideoKeyFrameInterval);
    }
}
