/*
 * Drives recorded-class playback end to end and the signal engine that feeds it. The first two
 * tests open a room, either through its route with a play token from the shared backend or from a
 * downloaded video and signal file. They then move the Robolectric clock with play and seek, and
 * check that notices, chat, pages, users and shapes follow the video position. The engine tests
 * call SAEngine directly with small signal files in seconds or milliseconds. They collect what its
 * listener receives, to check that each window is sent once, that a seek clears first, and that
 * millisecond shapes are spread over time.
 */
package com.baijiayun.playback;

import static com.baijiayun.videoplayer.PlayerTestSupport.await;
import static com.baijiayun.videoplayer.PlayerTestSupport.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;
import com.baijiayun.videoplayer.PlayerTestSupport;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.activity.PlaybackActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.video.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    @Before
    public void setUp() {
        // Clears the shared video server's request log before each test.
        PlayerTestSupport.start();
    }

    /**
     * Pulls the "name" field of each user object, in list order, so a user list can be compared as
     * one string.
     */
    private static List<String> names(List<JsonObject> users) {
        List<String> names = new ArrayList<>();
        for (JsonObject u : users) names.add(u.get("name").getAsString());
        return names;
    }

    @Test
    public void routeReplaysTheClassInStepWithTheVideoAndSeekRebuildsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the replay of lesson 7011 (资料分析真题, 60 minutes) with the token the backend hands out
        JsonObject play = PlayerTestSupport.playToken("7011");
        // These bundle keys are what the /backplay/play route reads; room id and token come from
        // the backend's play-token answer.
        Bundle bundle = new Bundle();
        bundle.putString("pb_room_id", play.get("room_id").getAsString());
        bundle.putString("pb_room_token", play.get("token").getAsString());
        bundle.putString("pb_room_session_id", "-1");
        bundle.putInt("pb_room_deploy", 2);
        ARouter.getInstance().build("/backplay/play").with(bundle).navigation(app);
        // navigation only records the started intent under Robolectric, so the test takes it and
        // builds the activity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        PBRoom room = activity.getRoom();
        // getDuration reports seconds, so a 60-minute replay reads 3600.
        await(() -> room.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(60 * 60, room.getPlayer().getDuration());
        await(() -> room.getDocList().size() == 4); // the whiteboard and three slides

        // Nine clock seconds of playback must deliver the signals up to that point: two chat
        // messages, the notice, doc d1 page 0, one shape and two online users.
        play(9);
        await(() -> room.getChatMessages().size() == 2);
        assertEquals("资料分析真题回放", room.getNotice());
        assertEquals("d1", room.getCurrentDocId());
        assertEquals(0, room.getCurrentPage());
        assertEquals(1, room.getShapes().size());
        // Room shapes and board shapes are checked separately: the room has the shape first, and
        // the board draws it after the main looper runs.
        await(() -> activity.getWhiteboardView().getShapes().size() == 1);
        assertEquals(2, room.getOnlineUsers().size());

        // The seek must rebuild the room state for second 16 rather than add to it. The user list
        // shrinks to one name, the page becomes 1, and shape s2 replaces the earlier one.
        room.getPlayer().seek(16);
        await(() -> room.getOnlineUsers().size() == 1 && room.getCurrentPage() == 1);
        assertEquals("[王老师]", names(room.getOnlineUsers()).toString());
        assertEquals("s2", room.getShapes().get(0).get("id").getAsString());
        // the doodle's stroke alpha (0.5) survives the conversion
        await(() -> activity.getWhiteboardView().getShapes().size() == 1
                && activity.getWhiteboardView().getShapes().get(0).getPaint().getAlpha() == 127);
        // The chat count is still 2 after the seek, so rebuilding does not duplicate messages
        // already shown.
        await(() -> room.getChatMessages().size() == 2);
        room.quitRoom();
    }

    @Test
    public void eachNoticeShowsFromItsOwnTimeAndASeekShowsTheOneInForce() throws Exception {
        File folder = Files.createTempDirectory("replay").toFile();
        // A 60-second mp4 beside an "s_class" signal file; the notices are listed out of time
        // order so the test shows that offset, not file order, decides.
        Files.write(new File(folder, "class.mp4").toPath(), VideoServer.mp4(60, 640, 360, 4096));
        Files.write(new File(folder, "s_class").toPath(), ("{\"time_unit\":\"s\",\"doc_list\":[],\"signals\":["
                + "{\"offset\":26,\"message_type\":\"notice_change\",\"content\":\"Homework\"},"
                + "{\"offset\":0,\"message_type\":\"notice_change\",\"content\":\"Welcome\"}]}").getBytes(StandardCharsets.UTF_8));
        com.baijiayun.download.DownloadModel video = new com.baijiayun.download.DownloadModel();
        video.targetFolder = folder.getPath();
        video.targetName = "class.mp4";
        // nextModel chains the signal file to the video download; newPlayBackRoom gets both
        // through this one model.
        video.nextModel = new com.baijiayun.download.DownloadModel();
        video.nextModel.targetFolder = folder.getPath();
        video.nextModel.targetName = "s_class";
        // the downloaded class, as the room is made for it
        PBRoom room = com.baijiayun.BJYPlayerSDK.newPlayBackRoom(RuntimeEnvironment.getApplication(), video, null);
        // Attaches the room's player to a BJYPlaybackContainer view before entering the room.
        new com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer(RuntimeEnvironment.getApplication()).attachPlayer(room.getPlayer());
        room.enterRoom(new PBRoom.OnEnterRoomListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(com.baijiayun.playback.context.LPError error) {
                // An entry failure surfaces as an AssertionError carrying the error's message.
                throw new AssertionError(error.getMessage());
            }
        });
        await(() -> room.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // At second 3 the offset-0 notice is in force; after 20 more seconds (second 23) it still
        // is, and only past offset 26 (second 28) does "Homework" show.
        play(3);
        await(() -> "Welcome".equals(room.getNotice()));
        play(20);
        assertEquals("Welcome", room.getNotice());
        play(5);
        await(() -> "Homework".equals(room.getNotice()));
        // Seeking back to second 10 shows the notice in force there, the offset-0 one, not the
        // last one seen.
        room.getPlayer().seek(10);
        await(() -> "Welcome".equals(room.getNotice()));
        play(3);
        assertEquals("Welcome", room.getNotice());
        room.quitRoom();
    }

    @Test
    public void engineSendsEachWindowOnceAndSeekClearsFirst() throws Exception {
        File file = File.createTempFile("signal", ".json");
        Files.write(file.toPath(), ("{\"time_unit\":\"s\",\"doc_list\":[],\"signals\":["
                + "{\"offset\":2,\"message_type\":\"message_receive\",\"content\":\"a\"},"
                + "{\"offset\":3,\"message_type\":\"message_receive\",\"content\":\"b\"},"
                + "{\"offset\":3,\"message_type\":\"page_change\",\"doc_id\":\"0\",\"page\":4,\"whiteboard_page\":1},"
                + "{\"offset\":3,\"message_type\":\"shape_add\",\"doc_id\":\"0\",\"page\":1,\"shape\":{\"id\":\"w\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The listener may add entries while await is reading them, so a copy-on-write list is
        // used. Tagged messages are logged as tag:key plus content, untagged ones as the key
        // alone.
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        SAEngine engine = new SAEngine();
        engine.setOnSignalListener(new SAEngine.OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> messages) {
                for (SignalMessage m : messages) seen.add(m.getKey());
            }

            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> messages, String tag) {
                for (SignalMessage m : messages) seen.add(tag + ":" + m.getKey() + (m.getJson().contains("\"content\"") ? m.getJsonObject().get("content").getAsString() : ""));
            }
        });
        engine.open(file);
        // The repeated updatePosition(1) must not resend what the first call already sent.
        engine.updatePosition(1);
        engine.updatePosition(1); // inside the current window: nothing again
        engine.updatePosition(2);
        // After the move to second 2, the window reaches the offset-3 message "b"; message "a"
        // must have been delivered exactly once across the three calls.
        await(() -> seen.contains("message_list:message_receiveb"));
        assertEquals(1, seen.stream().filter(s -> s.equals("message_list:message_receivea")).count());
        seen.clear();
        // A seek clears the cache and then replays the state at second 5.
        engine.seekTo(5);
        // The shape at doc "0" page 1 is found because the page_change carries whiteboard_page 1.
        await(() -> seen.contains("shape_list:shape_add"));
        // the clear-cache marker comes before the rebuilt state, and the whiteboard page's shapes are found
        assertEquals("mock_clear_cache", seen.get(0));
        engine.destroy();
    }

    @Test
    public void millisecondFileSendsTheWindowsShapesInSlices() throws Exception {
        File file = File.createTempFile("signal-ms", ".json");
        // The offsets are milliseconds: a page change at 1000 and shapes at 1150 and 1850 fall in
        // the same one-second window.
        Files.write(file.toPath(), ("{\"time_unit\":\"ms\",\"doc_list\":[],\"signals\":["
                + "{\"offset\":1000,\"message_type\":\"page_change\",\"doc_id\":\"d\",\"page\":2},"
                + "{\"offset\":1150,\"message_type\":\"shape_add\",\"doc_id\":\"d\",\"page\":2,\"shape\":{\"id\":\"x\"}},"
                + "{\"offset\":1850,\"message_type\":\"shape_add\",\"doc_id\":\"d\",\"page\":2,\"shape\":{\"id\":\"y\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        List<Long> shapeTimes = new java.util.concurrent.CopyOnWriteArrayList<>();
        SAEngine engine = new SAEngine();
        engine.setOnSignalListener(new SAEngine.OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> messages) {
            }

            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> messages, String tag) {
                if ("shape_list".equals(tag)) {
                    // Timestamps use nanoTime divided down to milliseconds, a monotonic clock, so
                    // the gap between deliveries can be measured.
                    for (SignalMessage m : messages) shapeTimes.add(System.nanoTime() / 1000000);
                }
            }
        });
        engine.open(file);
        long start = System.nanoTime() / 1000000;
        engine.updatePosition(1);
        await(() -> shapeTimes.size() == 2);
        // ten 100 ms slices spread the second: the shape at +850 ms comes well after the one at +150 ms
        assertTrue(shapeTimes.get(1) - shapeTimes.get(0) >= 500);
        assertTrue(shapeTimes.get(0) - start < 1000);
        engine.destroy();
    }
}
