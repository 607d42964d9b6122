/*
 * When the capturer reports portrait video, this resets the engine's capture capability with width
 * at three quarters of the current capture height (height 640 gives width 480), keeping fps,
 * bitrate and key-frame interval.
 */
package com.ixtavan.baijiashilian.liveplayer;

class PortraitVideoSizeListener implements VideoCapturerAndroid.OnPortraitVideoSizeCallback {

    final LivePlayer player;

    PortraitVideoSizeListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onPortraitVideoSize() {
        player.engine.setVideoCaptureCapability(player.captureVideoHeight * 3 / 4, player.captureVideoHeight, player.captureVideoMaxFps, player.captureVideoKbps * 1000, player.caputreVideoKeyFrameInterval);
    }
}
