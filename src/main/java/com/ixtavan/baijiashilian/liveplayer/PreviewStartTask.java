/*
 * Runnable that carries preview size and frame rate to the camera thread and calls
 * startPreviewOnCameraThread there when it runs.
 */
package com.ixtavan.baijiashilian.liveplayer;

class PreviewStartTask implements Runnable {

    final VideoCapturerAndroid capturer;
    final int width;
    final int height;
    final int frameRate;

    PreviewStartTask(VideoCapturerAndroid capturer, int width, int height, int frameRate) {
        this.capturer = capturer;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public void run() {
        capturer.startPreviewOnCameraThread(width, height, frameRate);
    }
}
