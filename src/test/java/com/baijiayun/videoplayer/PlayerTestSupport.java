package com.baijiayun.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nj.baijiayun.NjTestSupport;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.video.VideoServer;

/** Starts the local video server and points the app at it (the Application has run the SDK set-up). */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    public static VideoServer start() throws Exception {
        VideoServer server = new VideoServer(0);
        System.setProperty("video.server.url", server.url());
        System.setProperty("video.report.url", server.url());
        return server;
    }

    /** Runs the main looper (without moving the clock) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The first item of a stream that delivers on the main thread (the looper keeps running). */
    public static <T> T first(io.reactivex.Observable<T> observable) throws Exception {
        java.util.concurrent.atomic.AtomicReference<T> value = new java.util.concurrent.atomic.AtomicReference<>();
        java.util.concurrent.atomic.AtomicReference<Throwable> error = new java.util.concurrent.atomic.AtomicReference<>();
        observable.subscribe(value::set, error::set);
        await(() -> value.get() != null || error.get() != null);
        if (error.get() instanceof Exception) throw (Exception) error.get();
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /** Moves the clock forward second by second, letting the player's ticks run. */
    public static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }
}
