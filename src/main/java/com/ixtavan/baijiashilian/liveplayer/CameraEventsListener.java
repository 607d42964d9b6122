/*
 * Receives camera events from VideoCapturerAndroid for a LivePlayer. Open success or failure is
 * passed to the player's listener, and the id of the camera being opened is stored on the player.
 * When the camera service dies during capture, capture is stopped and started again with the
 * player's stored settings, up to a fixed number of times.
 */
package com.ixtavan.baijiashilian.liveplayer;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;
import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

class CameraEventsListener implements VideoCapturerAndroid.CameraEventsHandler {

    final LivePlayer player;

    CameraEventsListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onCameraError(int errorCode, String errorDescription) {
        // The counter is only read and incremented while capture is active, because &&
        // short-circuits. It is compared before incrementing, so counts 0 through 9 allow ten
        // restarts, and this listener never resets it.
        AVLogger.e(LivePlayer.TAG, "onCameraError : " + errorDescription);
        FileLog.e(LivePlayer.class, LivePlayer.TAG, "onCameraError : " + errorDescription);

        // 100: camera server died; retry at most 10 times
        if (errorCode == 100 &&
                (player.isVideoCapturing && player.retryCameraCount++ < 10)) {
            AVLogger.d(LivePlayer.TAG, "Camera service died, try to restart camera service");
            FileLog.d(LivePlayer.class, LivePlayer.TAG, "Camera service died, try to restart camera service.");
            try {
                // An interrupted stop is only logged; the restart below still runs.
                player.videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                AVLogger.e(LivePlayer.TAG, e);
            }
            // Bitrate is stored in kbps and passed in bps, for example 800 becomes 800000.
            player.videoCapturer.startCapture(player.captureVideoWidth, player.captureVideoHeight, player
                    .captureVideoMaxFps, player.captureVideoKbps * 1000, player.beautyLevel, player.context);
        }
    }

    @Override
    public void onCameraOpenFailed() {
        AVLogger.e(LivePlayer.TAG, "onCameraOpenFailed");
        FileLog.e(LivePlayer.class, LivePlayer.TAG, "onCameraOpenFailed.");
        if (player.livePlayerListener != null) {
            // false is passed as the listener's flag for an open failure reported by the capturer.
            player.livePlayerListener.onOpenCameraFailed(false);
        }
    }

    @Override
    public void onCameraOpenSuccess() {
        AVLogger.d(LivePlayer.TAG, "onCameraOpenSuccess");
        FileLog.d(LivePlayer.class, LivePlayer.TAG, "onCameraOpenSuccess.");
        if (player.livePlayerListener != null) {
            player.livePlayerListener.onOpenCameraSuccess();
        }
    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onFirstFrameAvailable() {

    }
    
    @Override
    public void onCameraOpening(int cameraId) {
    	// Stored before the open completes, so the player knows which camera is active.
    	player.curCameraId = cameraId;
    }
}
