/*
 * Checks the frame rate and reschedules itself on the capturer's camera thread handler. Each run
 * logs the fps and pending buffers from cameraStatistics, then posts itself again 2000 ms later
 * while frames keep arriving.
 */
package com.ixtavan.baijiashilian.liveplayer;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

class CameraFreezeMonitor implements Runnable {

    final VideoCapturerAndroid capturer;

    CameraFreezeMonitor(VideoCapturerAndroid capturer) {
        this.capturer = capturer;
    }

    @Override
    public void run() {
        int frameCount = capturer.cameraStatistics.getFrameCount();
        // Frames counted over a 2000 ms period, rounded to frames per second
        int cameraFps = (frameCount * 1000 + 1000) / 2000;
        AVLogger.d(VideoCapturerAndroid.TAG, "Camera fps: " + cameraFps + ". Pending buffers: "
                + capturer.cameraStatistics.getPendingFramesCount());
        // With a zero count this run does not repost itself, so the check chain ends here.
        if (frameCount == 0) {
            AVLogger.e(VideoCapturerAndroid.TAG, "Camera freezed.");
        } else {
            capturer.cameraThreadHandler.postDelayed(this, 2000L);
        }
    }
}
