/*
 * Logs legacy android.hardware.Camera errors and, when the capturer has an events handler,
 * forwards the error code and message text to it.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.Camera;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

class CameraErrorCallback implements Camera.ErrorCallback {

    final VideoCapturerAndroid capturer;

    CameraErrorCallback(VideoCapturerAndroid capturer) {
        this.capturer = capturer;
    }

    @Override
    public void onError(int error, Camera camera) {
        String errorMessage;
        // Server death gets a fixed message; any other code is reported by number, so 1 becomes
        // "Camera error: 1".
        if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED) {
            errorMessage = "Camera server died!";
        } else {
            errorMessage = "Camera error: " + error;
        }
        AVLogger.e(VideoCapturerAndroid.TAG, errorMessage);
        if (capturer.eventsHandler != null) {
            capturer.eventsHandler.onCameraError(error, errorMessage);
        }
    }
}
