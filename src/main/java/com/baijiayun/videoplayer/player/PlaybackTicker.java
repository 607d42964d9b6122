/*
 * Repeats a callback on the main thread at a set period while playback runs, driven by the player
 * event codes passed to handleEvent. A start posts the first tick one interval later, and each
 * tick then reposts itself. A stop clears the flag and removes the pending post.
 */
package com.baijiayun.videoplayer.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.videoplayer.event.OnCounterListener;

/**
 * Ticks every interval ms on the main thread while the player plays: started by the start and
 * resume events, stopped by pause, stop, completion and errors.
 */
public class PlaybackTicker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private boolean running;
    private OnCounterListener counterListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // This flag check ends the loop even if a tick had already been taken off the queue
            // when stop ran.
            if (!running) return;
            if (counterListener != null) counterListener.onCounterUpdated();
            handler.postDelayed(this, interval);
        }
    };

    public PlaybackTicker(int interval) {
        this.interval = interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOnCounterListener(OnCounterListener listener) {
        this.counterListener = listener;
        if (listener == null) stop();
    }

    public void handleEvent(int code, Bundle bundle) {
        switch (code) {
            case -99004: // start
            case -99006: // resume
                start();
                break;
            case -99005: // pause
            case -99007: // stop
            case -99016: // complete
                stop();
                break;
            default:
                // Any error code from -88000 down to -88999 also stops the ticks: -88019 does,
                // while -99010 falls through with no effect.
                if (code <= -88000 && code > -89000) stop();
                break;
        }
    }

    private void start() {
        // Callbacks are removed first so that repeated start events, such as start followed by
        // resume, leave one pending tick rather than two.
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, interval);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
