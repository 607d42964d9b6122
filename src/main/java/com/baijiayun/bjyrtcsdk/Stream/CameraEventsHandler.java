/*
 * Receives the camera capturer's lifecycle events for one LocalStream. Errors and freezes are
 * logged and passed to the stream's reportError, each with its own error code. Disconnect,
 * opening, first frame and close are only logged.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.webrtc.CameraVideoCapturer;

/** Camera failures of the local stream's capturer go to its observer as E11003. */
class CameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    final LocalStream localStream;

    CameraEventsHandler(LocalStream localStream) {
        this.localStream = localStream;
    }

    @Override
    public void onCameraError(String errorDescription) {
        Log.e("bjyrtc-BJYLocalStream", "Camera error: " + errorDescription);
        localStream.reportError(Errors.E11003);
    }

    @Override
    public void onCameraDisconnected() {
        // Logged as a warning but not reported, so the stream's observer hears nothing of a
        // disconnect.
        Log.w("bjyrtc-BJYLocalStream", "Camera disconnected");
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        Log.e("bjyrtc-BJYLocalStream", "Camera freezed: " + errorDescription);
        localStream.reportError(Errors.E11007);
    }

    @Override
    public void onCameraOpening(String cameraName) {
        Log.i("bjyrtc-BJYLocalStream", "Camera opening: " + cameraName);
    }

    @Override
    public void onFirstFrameAvailable() {
        Log.i("bjyrtc-BJYLocalStream", "First camera frame available");
    }

    @Override
    public void onCameraClosed() {
        Log.i("bjyrtc-BJYLocalStream", "Camera closed");
    }
}
