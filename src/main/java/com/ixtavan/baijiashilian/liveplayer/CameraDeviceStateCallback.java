/*
 * Handles camera2 device lifecycle events for VideoCapture2Android. Each callback first releases
 * its open/close lock. On open it stores the device and starts the preview session; on disconnect
 * or error it closes the device and clears the stored reference.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

class CameraDeviceStateCallback extends CameraDevice.StateCallback {

    final VideoCapture2Android capture;

    CameraDeviceStateCallback(VideoCapture2Android capture) {
        this.capture = capture;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // This method is called when the camera is opened.  We start camera preview here.
        capture.mCameraOpenCloseLock.release();
        // The device is stored before the session is built, because
        // CameraSessionStateCallback.onConfigured checks this field and drops the session when it
        // is null.
        capture.mCameraDevice = cameraDevice;
        capture.createCameraPreviewSession();
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        capture.mCameraOpenCloseLock.release();
        cameraDevice.close();
        // Clearing the field lets a later onConfigured see a closed camera and skip starting the
        // preview.
        capture.mCameraDevice = null;
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        capture.mCameraOpenCloseLock.release();
        cameraDevice.close();
        capture.mCameraDevice = null;
        Log.e("Camera2Preview", "CameraDevice.StateCallback onError errorCode= " + error);
    }

}
