/*
 * Runnable that checks the capturer is fully stopped before release. It throws
 * IllegalStateException if a camera object still exists or frames remain pending.
 */
package com.ixtavan.baijiashilian.liveplayer;

class ReleaseCheckTask implements Runnable {

    final VideoCapturerAndroid capturer;

    ReleaseCheckTask(VideoCapturerAndroid capturer) {
        this.capturer = capturer;
    }

    @Override
    public void run() {
        if (capturer.camera != null) {
            throw new IllegalStateException("Release called while camera is running");
        }
        if (capturer.cameraStatistics.pendingFramesCount() != 0) {
            throw new IllegalStateException("Release called with pending frames left");
        }
    }
}
