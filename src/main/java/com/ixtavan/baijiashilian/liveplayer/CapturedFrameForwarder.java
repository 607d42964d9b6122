package com.ixtavan.baijiashilian.liveplayer;

/**
 * Forwards raw captured frames; width is not passed on, only the array length and rotation.
 */
class CapturedFrameForwarder implements VideoCapturerAndroid.OnFrameCapturedCallback {

    final LivePlayer player;

    CapturedFrameForwarder(LivePlayer player) {
        this.player = player;
    }
    @Override
    public void onFrameCaptured(byte[] array, long timeStamp, int width, int rotation) {
        if (player.engine != null) {
            player.engine.onRecvVideoCapturedFrame(array, array.length, timeStamp, rotation);
        }
    }
}
