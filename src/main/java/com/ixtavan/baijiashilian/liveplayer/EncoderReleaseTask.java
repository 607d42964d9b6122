/*
 * Stops and releases an encoder's MediaCodec on whichever thread runs this task. It then counts
 * down a latch so a waiting caller learns that the release has ended.
 */
package com.ixtavan.baijiashilian.liveplayer;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

import java.util.concurrent.CountDownLatch;

class EncoderReleaseTask implements Runnable {

    final MediaCodecVideoEncoder encoder;

    final CountDownLatch latch;

    EncoderReleaseTask(MediaCodecVideoEncoder encoder, CountDownLatch latch) {
        this.encoder = encoder;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            AVLogger.d(MediaCodecVideoEncoder.TAG, "Java releaseEncoder on release thread");
            encoder.mediaCodec.stop();
            encoder.mediaCodec.release();
            AVLogger.d(MediaCodecVideoEncoder.TAG, "Java releaseEncoder on release thread done");
        } catch (Exception e) {
            AVLogger.e(MediaCodecVideoEncoder.TAG, "Media encoder release failed", e);
        } finally {
            // Counting down in finally frees the waiter even when stop or release throws.
            latch.countDown();
        }
    }
}
