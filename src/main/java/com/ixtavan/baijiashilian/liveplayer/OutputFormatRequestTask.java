/*
 * Stores a requested width, height and frame rate and, when run, passes them unchanged to the
 * capturer's onOutputFormatRequestOnCameraThread.
 */
package com.ixtavan.baijiashilian.liveplayer;

class OutputFormatRequestTask implements Runnable {

    final VideoCapturerAndroid capturer;

    final int width;

    final int height;

    final int frameRate;

    OutputFormatRequestTask(VideoCapturerAndroid capturer, final int width, final int height,
    final int frameRate) {
        this.capturer = capturer;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public void run() {
        capturer.onOutputFormatRequestOnCameraThread(width, height, frameRate);
    }
}
