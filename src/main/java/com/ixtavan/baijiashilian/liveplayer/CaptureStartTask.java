/*
 * Runnable that carries capture size, frame rate, camera id and context to the camera thread and
 * calls startCaptureOnCameraThread there. Values are fixed at construction, so the task can be
 * posted and run later.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;

class CaptureStartTask implements Runnable {

    final VideoCapturerAndroid capturer;
    final int width;
    final int height;
    final int frameRate;
    final int cameraId;
    final Context context;

    CaptureStartTask(VideoCapturerAndroid capturer, int width, int height, int frameRate, int cameraId,
                     Context context) {
        this.capturer = capturer;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.cameraId = cameraId;
        this.context = context;
    }

    @Override
    public void run() {
        capturer.startCaptureOnCameraThread(width, height, frameRate, cameraId, context);
    }
}
