/*
 * Helpers shared by the player and playback tests: reaching the shared backend's video server,
 * getting play tokens from it, and driving the Robolectric main looper. await runs the looper
 * against a wall-clock deadline while leaving the scheduler clock alone. play is the one helper
 * that moves the clock, so playback position advances only when a test calls it.
 */
package com.baijiayun.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.BackendServer;
import server.video.VideoServer;

/**
 * The video stand-in of the shared start (BackendServer.shared(), the settings pointing at it) and
 * the play tokens its backend hands out for the lessons of the data set.
 */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    public static VideoServer start() {
        // The video server is shared across tests, so its request log is emptied here; otherwise
        // assertions on server.requests would see earlier tests' requests.
        VideoServer server = BackendServer.shared().video();
        server.requests.clear();
        return server;
    }

    /** The backend's answer to getPlayToken for a lesson (free, or opened by the guest): video_id, room_id, token. */
    public static JsonObject playToken(String lessonId) throws Exception {
        // Posts an empty course_id with the lesson id as video_id, and returns only the "data"
        // object of the JSON reply.
        Request request = new Request.Builder().url(BackendServer.shared().url() + "api/app/getPlayToken")
                .post(new FormBody.Builder().add("course_id", "").add("video_id", lessonId).build()).build();
        // try-with-resources closes the OkHttp response and its body once the body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Runs the main looper (without moving the clock) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of wall-clock time; each pass runs the due main-looper tasks,
        // then sleeps 10 ms so other threads can make progress before the condition is checked
        // again.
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
        // RxJava 2 never emits a null item, so a null in value means nothing has arrived yet.
        observable.subscribe(value::set, error::set);
        await(() -> value.get() != null || error.get() != null);
        // A checked or runtime Exception is rethrown as is; any other Throwable is wrapped in an
        // AssertionError.
        if (error.get() instanceof Exception) throw (Exception) error.get();
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /** Moves the clock forward second by second, letting the player's ticks run. */
    public static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The clock advances one second at a time, so tasks the player schedules inside each
            // second run in order, as they would in real playback.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }
}
