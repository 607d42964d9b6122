/*
 * Unlocks focus on VideoCapture2Android when a capture it is attached to completes; progress and
 * failure events keep CaptureCallback's default empty behaviour.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class FocusUnlockCaptureCallback extends CameraCaptureSession.CaptureCallback {

    final VideoCapture2Android capture;

    FocusUnlockCaptureCallback(VideoCapture2Android capture) {
        this.capture = capture;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        capture.unlockFocus();
    }

}
