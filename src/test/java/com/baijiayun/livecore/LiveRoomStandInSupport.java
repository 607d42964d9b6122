/*
 * Starts a LiveRoomServer on a port of its own and points the liveroom.server.url and
 * liveroom.stats.url system properties at it, then enters its rooms by join code through
 * LiveSDK.enterRoom. Launch callbacks are only delivered while the Robolectric main looper is
 * idled, so pump drives that looper until a condition holds or time runs out. launch and enter
 * share that path; only rooms from enter are remembered, and stop quits them before stopping the
 * server. Create one instance per test and call stop in the test's teardown.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.liveroom.LiveRoomServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Enters rooms of the live-room stand-in through LiveSDK and pumps the main looper meanwhile.
 */
public final class LiveRoomStandInSupport {
    /**
     * Started in the constructor; tests register rooms and join codes on it before entering.
     */
    public final LiveRoomServer server;
    /**
     * Rooms returned by enter, in entry order; stop quits each of them and never clears the list.
     */
    private final java.util.List<LiveRoom> entered = new java.util.ArrayList<>();

    public LiveRoomStandInSupport() throws Exception {
        // Clears the engine before the server starts, so the first user entered in this test does
        // not find one left by an earlier test.
        newRtcEngine();
        server = new LiveRoomServer(0).start();
        // The port is read back from the started server rather than assumed from the constructor
        // argument.
        System.setProperty("liveroom.server.url", server.url());
        System.setProperty("liveroom.stats.url", "http://127.0.0.1:" + server.port() + "/stats");
    }

    /**
     * The RTC facade keeps one engine per process (per device). One started in an earlier test has
     * its audio receiver registered with that test's application, and disposing it would throw
     * "Receiver not registered"; so each test, and each user entering (a device of its own), starts
     * with no engine, as an app does.
     */
    public static void newRtcEngine() {
        // Sets the static field to null through reflection; a missing field fails fast as
        // IllegalStateException rather than leaving a stale engine.
        try {
            java.lang.reflect.Field engine = com.baijiayun.bjyrtcengine.BJYRtcEngine.class.getDeclaredField("mInstance");
            engine.setAccessible(true);
            engine.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until done is true or timeoutMs has passed;
     * for 5000 ms that is at most about 250 rounds. The result is done's value after one last
     * idle, so a condition met on that final idle still counts. An interrupt returns false at
     * once, without the final idle.
     */
    public static boolean pump(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Enters by join code; returns the room once launched, or throws with the launch error. */
    public LiveRoom enter(String code, String name) {
        // Only rooms entered here are tracked for stop; a room from launch alone stays open after
        // the test.
        LiveRoom room = launch(code, name);
        entered.add(room);
        return room;
    }

    /** Enters by join code through LiveSDK; the room once launched, or LaunchFailed with the error. */
    public static LiveRoom launch(String code, String name) {
        AtomicReference<LiveRoom> launched = new AtomicReference<>();
        AtomicReference<LPError> error = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        // Each user entering stands for a device of its own, so every launch starts without an RTC
        // engine.
        newRtcEngine();
        LiveSDK.enterRoom(context, code, name, new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError e) {
                // compareAndSet keeps the first error reported and ignores any later ones.
                error.compareAndSet(null, e);
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                launched.set(liveRoom);
            }
        });
        // Stops waiting as soon as either callback has fired, or after 15 s. A success wins even
        // if an error was also reported.
        pump(() -> launched.get() != null || error.get() != null, 15000);
        if (launched.get() == null) {
            // The error is null when neither callback fired in time.
            throw new LaunchFailed(error.get());
        }
        return launched.get();
    }

    public static final class LaunchFailed extends RuntimeException {
        final LPError error;

        LaunchFailed(LPError error) {
            // The message is "timeout" for a null error, otherwise the code and message joined by
            // a space, such as "1001 " followed by the error text.
            super(error == null ? "timeout" : error.getCode() + " " + error.getMessage());
            this.error = error;
        }
    }

    /** Quits the rooms still open (their clients would reconnect in later tests), then the server. */
    public void stop() {
        for (LiveRoom room : entered) {
            try {
                // A room the test quit itself may throw here; that is ignored so the remaining
                // rooms and the server still stop.
                room.quitRoom();
            } catch (RuntimeException alreadyQuit) {
                // the test quit it
            }
        }
        server.stop();
    }
}
