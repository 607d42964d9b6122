// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Common part of the stand-in capturers: frames of the asked size at the asked rate. */
abstract class FrameProducer implements VideoCapturer {
    protected SurfaceTextureHelper helper;
    protected CapturerObserver capturerObserver;
    protected Context context;
    private ScheduledFuture<?> task;
    protected volatile int width;
    protected volatile int height;
    private long firstFrameNs;
    protected boolean firstFrameSent;

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver observer) {
        this.helper = surfaceTextureHelper;
        this.context = applicationContext;
        this.capturerObserver = observer;
    }

    protected abstract boolean open();

    protected abstract void close();

    protected int rotation() {
        return 0;
    }

    protected void onFrameProduced() {
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (helper == null || capturerObserver == null) {
            throw new IllegalStateException("startCapture called before initialize");
        }
        if (task != null) return;
        this.width = width;
        this.height = height;
        boolean ok = open();
        capturerObserver.onCapturerStarted(ok);
        if (!ok) return;
        long periodMs = 1000L / Math.max(1, framerate > 0 ? framerate : 15);
        firstFrameSent = false;
        firstFrameNs = System.nanoTime();
        // Frames are pushed by a fixed-rate timer on the helper's thread rather than by camera or
        // screen callbacks as in the library's capturers, and their timestamps count from the
        // first frame.
        task = helper.thread.scheduleAtFixedRate(() -> {
            capturerObserver.onFrameCaptured(new VideoFrame(new VideoFrame.SizeBuffer(this.width, this.height), rotation(), System.nanoTime() - firstFrameNs));
            onFrameProduced();
            firstFrameSent = true;
        }, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (task == null) return;
        task.cancel(false);
        task = null;
        close();
        capturerObserver.onCapturerStopped();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
