package com.ixtavan.baijiashilian.liveplayer;

/**
 * Forwards raw captured frames; a frame width other than the requested one (the camera kept another
 * preview size) resizes the engine's capture format first.
 */
class CapturedFrameForwarder implements VideoCapturerAndroid.OnFrameCapturedCallback {

    final LivePlayer player;

    CapturedFrameForwarder(LivePlayer player) {
        this.player = player;
    }
    @Override
    public void onFrameCaptured(byte[] array, long timeStamp, int width, int rotation) {
        if (player.engine != null) {
            if (width != player.captureVideoWidth) {
                player.captureVideoWidth = width;
                player.captureVideoHeight = array.length * 2 / 3 / width;
                player.engine.setVideoCaptureCapability(player.captureVideoWidth, player.captureVideoHeight,
                        player.captureVideoMaxFps, player.captureVideoKbps * 1000, player.caputreVideoKeyFrameInterval);
            }
            player.engine.onRecvVideoCapturedFrame(array, array.length, timeStamp, rotation);
        }
    }
}
