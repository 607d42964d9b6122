package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

class CameraSessionStateCallback extends CameraCaptureSession.StateCallback {

    final VideoCapture2Android capture;

    CameraSessionStateCallback(VideoCapture2Android capture) {
        this.capture = capture;
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        // The camera is already closed
        if (null == capture.mCameraDevice) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        capture.mCaptureSession = cameraCaptureSession;
        try {
            // Auto focus should be continuous for camera preview.
            capture.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Flash is automatically enabled when necessary.
            capture.setAutoFlash(capture.mPreviewRequestBuilder);
            // Finally, we start displaying the camera preview.
            capture.mPreviewRequest = capture.mPreviewRequestBuilder.build();
            // Repeating preview results go to the capture callback on the background handler.
            capture.mCaptureSession.setRepeatingRequest(capture.mPreviewRequest, capture.mCaptureCallback, capture.mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        Log.e("Camera2Preview", "CameraCaptureSession.StateCallback onConfigureFailed");
    }

}
