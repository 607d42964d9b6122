/*
 * Owns one camera thread, started in the constructor, and queues all camera work on its handler,
 * so the camera is opened, configured, stopped and switched on that thread. Opening starts a
 * preview whose callback feeds each NV21 frame to the frame callback, counts it for the freeze
 * monitor and decides orientation on the first frame. Format changes and camera switches stop the
 * preview or camera and start again with the stored size and frame rate. stopCapture blocks until
 * the camera thread has handled the stop; release ends the thread.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Camera capture (android.hardware.Camera) on its own camera thread. Preview frames (NV21) go to
 * the frame callback; the first frame tells whether the picture is landscape or portrait.
 */
class VideoCapturerAndroid {
    static final String TAG = "VideoCapturerAndroid";
    /**
     * The freeze monitor is first scheduled this many milliseconds after the camera opens.
     */
    private static final int CAMERA_FREEZE_CHECK_MS = 2000;

    interface CameraEventsHandler {
        void onCameraError(int errorCode, String errorDescription);

        void onCameraOpenFailed();

        void onCameraOpenSuccess();

        void onCameraClosed();

        void onFirstFrameAvailable();

        void onCameraOpening(int cameraId);
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface OnFrameCapturedCallback {
        void onFrameCaptured(byte[] array, long timeStamp, int width, int rotation);
    }

    interface OnFrameEncodeCompleteCallback {
        void onFrameEncodeComplete(ByteBuffer buffer, long timeStamp, int frameType, int type);
    }

    interface OnLandscapeVideoSizeCallback {
        void onLandscapeVideoSize();
    }

    interface OnPortraitVideoSizeCallback {
        void onPortraitVideoSize();
    }

    /** Frames delivered since the last freeze check, and frames not yet handed on. */
    static final class CameraStatistics {
        private int frameCount;
        private int pendingFrames;

        synchronized void addFrame() {
            frameCount++;
        }

        /**
         * Reading the count resets it, so each check sees only the frames since the previous
         * check.
         */
        synchronized int getFrameCount() {
            int n = frameCount;
            frameCount = 0;
            return n;
        }

        synchronized int getPendingFramesCount() {
            return pendingFrames;
        }

        synchronized int pendingFramesCount() {
            return pendingFrames;
        }
    }

    final CameraEventsHandler eventsHandler;
    final CameraStatistics cameraStatistics = new CameraStatistics();
    /**
     * Checking and setting the pending-switch flag happen under this lock, so only one switch can
     * be queued at a time.
     */
    final Object pendingCameraSwitchLock = new Object();
    boolean pendingCameraSwitch;
    final Handler cameraThreadHandler;
    private final HandlerThread cameraThread;
    Camera camera;
    Camera.CameraInfo info;
    private int cameraId;
    private int width;
    private int height;
    private int frameRate;
    private boolean firstFrame;
    private Runnable freezeMonitor;
    private OnFrameCapturedCallback frameCapturedCallback;
    private OnLandscapeVideoSizeCallback landscapeCallback;
    private OnPortraitVideoSizeCallback portraitCallback;
    private volatile View previewView;

    VideoCapturerAndroid(int cameraId, CameraEventsHandler eventsHandler) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
        cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraThreadHandler = new Handler(cameraThread.getLooper());
    }

    void setOnFrameCapturedCallback(OnFrameCapturedCallback callback) {
        frameCapturedCallback = callback;
    }

    void setOnVideoSizeCallbacks(OnLandscapeVideoSizeCallback landscape, OnPortraitVideoSizeCallback portrait) {
        landscapeCallback = landscape;
        portraitCallback = portrait;
    }

    void setPreviewView(View view) {
        previewView = view;
    }

    int getCameraId() {
        return cameraId;
    }

    void startCapture(int width, int height, int frameRate, int bitrate, int beautyLevel, Context context) {
        // The start is queued on the camera thread, so this returns before the camera opens.
        // Results arrive through the events handler.
        cameraThreadHandler.post(new CaptureStartTask(this, width, height, frameRate, cameraId, context));
    }

    void startCaptureOnCameraThread(int width, int height, int frameRate, int id, Context context) {
        // Starting while a camera is already open does nothing.
        if (camera != null) return;
        if (eventsHandler != null) eventsHandler.onCameraOpening(id);
        try {
            camera = Camera.open(id);
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
        } catch (RuntimeException e) {
            AVLogger.e(TAG, "open camera failed", e);
            camera = null;
            if (eventsHandler != null) eventsHandler.onCameraOpenFailed();
            return;
        }
        // The id is updated only after a successful open, so a failed switch keeps the previous
        // id.
        cameraId = id;
        camera.setErrorCallback(new CameraErrorCallback(this));
        if (eventsHandler != null) eventsHandler.onCameraOpenSuccess();
        startPreviewOnCameraThread(width, height, frameRate);
        freezeMonitor = new CameraFreezeMonitor(this);
        cameraThreadHandler.postDelayed(freezeMonitor, CAMERA_FREEZE_CHECK_MS);
    }

    void startPreviewOnCameraThread(int width, int height, int frameRate) {
        if (camera == null) return;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        try {
            SurfaceTexture texture = previewView instanceof TextureView ? ((TextureView) previewView).getSurfaceTexture() : null;
            // The preview uses the TextureView's surface when it is ready; otherwise frames go to
            // an unattached SurfaceTexture, so they still reach the callback without being shown.
            camera.setPreviewTexture(texture != null ? texture : new SurfaceTexture(0));
            Camera.Parameters p = camera.getParameters();
            p.setPreviewSize(width, height);
            camera.setParameters(p);
        } catch (IOException | RuntimeException e) {
            AVLogger.e(TAG, "preview parameters: " + e);
            // If the requested size is rejected, the camera's actual preview size is kept, so the
            // width passed on matches the frames.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            this.width = actual.width;
            this.height = actual.height;
        }
        // The flag is reset on every preview start, so orientation is decided again after a format
        // change or a switch.
        firstFrame = true;
        // The camera was opened on the camera thread, which has a looper, so this callback runs
        // there too.
        camera.setPreviewCallback((data, cam) -> {
            cameraStatistics.addFrame();
            int rotation = info != null ? info.orientation : 0;
            if (firstFrame) {
                firstFrame = false;
                if (eventsHandler != null) eventsHandler.onFirstFrameAvailable();
                // A rotation of 90 or 270 swaps the test. For example, 640x480 with orientation
                // 270 counts as portrait.
                boolean landscape = rotation % 180 == 0 ? this.width >= this.height : this.height >= this.width;
                if (landscape && landscapeCallback != null) landscapeCallback.onLandscapeVideoSize();
                else if (!landscape && portraitCallback != null) portraitCallback.onPortraitVideoSize();
            }
            if (frameCapturedCallback != null && data != null) {
                // Only the width goes along with each frame; the height is not passed.
                frameCapturedCallback.onFrameCaptured(data, System.nanoTime(), this.width, rotation);
            }
        });
        camera.startPreview();
    }

    void onOutputFormatRequest(int width, int height, int frameRate) {
        cameraThreadHandler.post(new OutputFormatRequestTask(this, width, height, frameRate));
    }

    void onOutputFormatRequestOnCameraThread(int width, int height, int frameRate) {
        if (camera == null) return;
        // The preview is stopped now, and the restart is queued behind any tasks already posted.
        camera.stopPreview();
        cameraThreadHandler.post(new PreviewStartTask(this, width, height, frameRate));
    }

    void stopCapture() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        cameraThreadHandler.post(new CaptureStopTask(this, latch));
        // The caller waits on a latch that is handed to the stop task on the camera thread.
        latch.await();
    }

    void stopCaptureOnCameraThread() {
        // The freeze check is removed even when no camera is open.
        if (freezeMonitor != null) cameraThreadHandler.removeCallbacks(freezeMonitor);
        if (camera == null) return;
        // The preview callback is cleared first, so no frame arrives for a camera that is being
        // released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (eventsHandler != null) eventsHandler.onCameraClosed();
    }

    /** Moves to the next camera; false while another switch is pending or with one camera. */
    boolean switchCamera(CameraSwitchHandler handler) {
        // With fewer than two cameras, the handler hears an error and nothing is queued.
        if (Camera.getNumberOfCameras() < 2) {
            if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
            return false;
        }
        synchronized (pendingCameraSwitchLock) {
            if (pendingCameraSwitch) {
                if (handler != null) handler.onCameraSwitchError("Pending camera switch already in progress.");
                return false;
            }
            pendingCameraSwitch = true;
        }
        cameraThreadHandler.post(new CameraSwitchTask(this, handler));
        return true;
    }

    void switchCameraOnCameraThread() {
        // Cameras are cycled in order: with two cameras, id 1 moves to 0. The stored size and
        // frame rate are kept for the new camera.
        int next = (cameraId + 1) % Camera.getNumberOfCameras();
        stopCaptureOnCameraThread();
        startCaptureOnCameraThread(width, height, frameRate, next, null);
    }

    void release() {
        cameraThreadHandler.post(new ReleaseCheckTask(this));
        // quitSafely still runs messages that are already due, including the check task posted
        // just before, but drops delayed ones such as a pending freeze check.
        cameraThread.quitSafely();
    }
}
