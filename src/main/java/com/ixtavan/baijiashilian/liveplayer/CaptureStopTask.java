/*
 * Runnable that stops capture on the camera thread and signals completion through a CountDownLatch
 * that a waiting thread can block on.
 */
package com.ixtavan.baijiashilian.liveplayer;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

import java.util.concurrent.CountDownLatch;

class CaptureStopTask implements Runnable {

    final VideoCapturerAndroid capturer;
    final CountDownLatch latch;

    CaptureStopTask(VideoCapturerAndroid capturer, CountDownLatch latch) {
        this.capturer = capturer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            capturer.stopCaptureOnCameraThread();
        } catch (Exception e) {
            AVLogger.e(VideoCapturerAndroid.TAG, e);
        } finally {
            // Counting down in finally releases the waiting thread even when stopping throws.
            latch.countDown();
        }
    }
}
