/*
 * Switches cameras when run. With no open camera it only reports an error to the optional handler.
 * Otherwise it switches, clears the pending-switch flag under its lock, and tells the handler
 * whether the active camera now faces front.
 */
package com.ixtavan.baijiashilian.liveplayer;

class CameraSwitchTask implements Runnable {

    final VideoCapturerAndroid capturer;

    final VideoCapturerAndroid.CameraSwitchHandler switchHandler;

    CameraSwitchTask(VideoCapturerAndroid capturer, VideoCapturerAndroid.CameraSwitchHandler handler) {
        this.capturer = capturer;
        this.switchHandler = handler;
    }

    @Override
    public void run() {
        if (capturer.camera == null) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("Camera is stopped.");
            }
            return;
        }
        capturer.switchCameraOnCameraThread();
        // The flag is cleared only after the switch completes; the early return for a stopped
        // camera leaves it unchanged.
        synchronized (capturer.pendingCameraSwitchLock) {
            capturer.pendingCameraSwitch = false;
        }
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(capturer.info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }
}
