/*
 * Checks the video player against the local backend and video server: opening by route, controls,
 * token renewal, expired links, CDN fallback, local files, statistics pixels and breakpoint
 * resume. Each test makes its own player, either through VideoPlayActivity or with newPlayer,
 * which binds a view and collects every error into errors. Assertions read player state and the
 * server's request log, which PlayerTestSupport.start clears before each test. setUp fetches a
 * fresh token for the same lesson every time.
 */
package com.baijiayun.videoplayer;

import static com.baijiayun.videoplayer.PlayerTestSupport.await;
import static com.baijiayun.videoplayer.PlayerTestSupport.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import server.video.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    private VideoServer server;
    /**
     * Filled by the error listener that newPlayer adds; the tests read it in the order errors were
     * reported.
     */
    private final List<PlayerError> errors = new ArrayList<>();
    /** The video of lesson 6011 (教育观, 30 minutes) and the token the backend hands out for it. */
    private long videoId;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = PlayerTestSupport.start();
        JsonObject play = PlayerTestSupport.playToken("6011");
        videoId = play.get("video_id").getAsLong();
        token = play.get("token").getAsString();
    }

    @After
    public void tearDown() {
        // The server is shared, so the dead-CDN switch is reset here, or it would affect later
        // tests.
        server.setFirstCdnDown(false);
    }

    private IBJYVideoPlayer newPlayer() {
        IBJYVideoPlayer player = VideoPlayerFactory.createDefaultVideoPlayer();
        player.bindPlayerView(new BJYPlayerView(RuntimeEnvironment.getApplication()));
        // Every player made here reports into the same errors list.
        player.addOnPlayerErrorListener(errors::add);
        return player;
    }

    /** The video screen opened by its route, playing the video. */
    private IBJYVideoPlayer openVideoScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // These extras are the keys the /playvideo/open route reads; the video id goes in as a
        // long.
        extras.putString("token", token);
        extras.putString("bjyId", "1");
        extras.putString("isOnLine", "1");
        extras.putLong("videoId", videoId);
        ARouter.getInstance().build("/playvideo/open").with(extras).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        IBJYVideoPlayer player = activity.getVideoView().getPlayer();
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        return player;
    }

    /** The query of the statistics pixel sent for an event, as a map; null if none was sent. */
    private Map<String, String> pixel(String event) {
        for (String r : server.requests) {
            // A request counts only if it is a /gs.gif pixel whose event parameter equals the name
            // exactly, whether it comes first in the query (after "?") or later (after "&").
            if (!r.startsWith("/gs.gif?") || !r.contains("&event=" + event + "&") && !r.contains("?event=" + event + "&")) continue;
            Map<String, String> query = new HashMap<>();
            // substring(8) drops the "/gs.gif?" prefix; values are kept as sent, not URL-decoded.
            // Only the first matching pixel is returned.
            for (String pair : r.substring(8).split("&")) query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            return query;
        }
        return null;
    }

    private static void assertNear(long expected, String value) {
        // Reported times may differ by up to 300 ms either way, because looper frames move the
        // clock slightly beyond the whole seconds played.
        assertTrue(value, Math.abs(Long.parseLong(value) - expected) < 300);
    }

    @Test
    public void routeOpensPlayerAndPlaysOnlineVideo() throws Exception {
        IBJYVideoPlayer player = openVideoScreen();
        assertEquals(30 * 60, player.getDuration());
        assertEquals(videoId, player.getVideoInfo().getVideoId());
        play(3);
        // Three clock seconds of playback give a position of 3, because the position is in
        // seconds.
        assertEquals(3, player.getCurrentPosition());
        // the first preferred definition the video offers (720p, super HD ...) on the first CDN
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/media/" + videoId + "/superHD.mp4?cdn=a")));
        // a statistics report went to the local server, not to the address the code names
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/gs.gif?") && r.contains("event=play")));
    }

    @Test
    public void playWithASeekReportsTheSeekTheTimeWatchedAndTheFirstWait() throws Exception {
        IBJYVideoPlayer player = openVideoScreen();
        play(5);
        player.seek(20);
        await(() -> player.getCurrentPosition() == 20);
        play(4);
        player.pause();
        // The pixels are sent asynchronously after pause, so the test waits for all three before
        // reading them.
        await(() -> pixel("pause") != null && pixel("seek") != null && pixel("firstplaywait") != null);
        // 5 s played before the seek, 4 s after it (the looper's frames move the clock a little too)
        assertNear(5000, pixel("seek").get("duration"));
        // seekto and playbegintime are in milliseconds: a seek to second 20 reads about 20000.
        assertNear(20000, pixel("seek").get("seekto"));
        assertNear(20000, pixel("pause").get("playbegintime"));
        assertNear(4000, pixel("pause").get("duration"));
        // the wait from prepared to the first frame, not a clock time
        long wait = Long.parseLong(pixel("firstplaywait").get("waittime"));
        assertTrue(String.valueOf(wait), wait >= 0 && wait < 10000);
    }

    @Test
    public void controlsPauseSeekRateDefinitionAndLooping() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        player.setupOnlineVideoWithId(videoId, token);
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        player.seek(20);
        await(() -> player.getCurrentPosition() == 20);
        // At rate 2, two clock seconds move the position by 4 seconds: 20 becomes 24.
        player.setPlayRate(2f);
        play(2);
        assertEquals(24, player.getCurrentPosition());
        player.pause();
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        // While paused, clock time must not move the position.
        play(2);
        assertEquals(24, player.getCurrentPosition());
        assertTrue(player.changeDefinition(com.baijiayun.constant.VideoDefinition.SD));
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Changing definition restarts the stream but keeps the position at 24; SD is fetched as
        // low.mp4.
        assertEquals(24, player.getCurrentPosition());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/media/" + videoId + "/low.mp4")));
        player.supportLooping(true);
        // One second before the end plus three clock seconds would complete playback, so still
        // being STARTED shows that looping restarted it.
        player.seek(player.getDuration() - 1);
        play(3);
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void invalidTokenIsRetriedWithTheNewTokenAndOtherErrorsReachTheListener() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        List<Long> asked = new ArrayList<>();
        player.setOnTokenInvalidListener((videoId, callback) -> {
            asked.add(videoId);
            // The listener gets the video id and answers through the callback with the valid
            // token; the player then retries once.
            callback.onNewToken(token);
        });
        player.setupOnlineVideoWithId(videoId, "expired");
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(1, asked.size());
        assertTrue(errors.isEmpty());

        // An unknown video id is not a token problem, so it goes to the error listener, with code
        // 404.
        player.setupOnlineVideoWithId(9999, token);
        await(() -> !errors.isEmpty());
        assertEquals(404, errors.get(0).getCode());
    }

    @Test
    public void expiredMediaLinkReloadsWithTokenAndSubTokenInPlace() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        // The first media request fails with 403, which makes the player ask for the play URL
        // again.
        server.failNextMedia(403);
        player.setupOnlineVideoWithId(videoId, token, "sub-1");
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        List<String> infoRequests = new ArrayList<>();
        for (String r : server.requests) if (r.startsWith("/vod/video/getPlayUrl")) infoRequests.add(r);
        assertEquals(2, infoRequests.size());
        // The second play-URL request must carry the same token and sub-token, adjacent and in
        // that order.
        assertTrue(infoRequests.get(1), infoRequests.get(1).contains("token=" + token + "&sub_token=sub-1"));
    }

    @Test
    public void deadCdnSwitchesToTheNextOne() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        server.setFirstCdnDown(true);
        player.setupOnlineVideoWithId(videoId, token);
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // With the first CDN down, the player fetches the same file from cdn=b without reporting
        // an error.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/media/" + videoId + "/superHD.mp4?cdn=b")));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void localFileAndItsErrors() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        // Errors are checked right after these calls without awaiting, so they are reported during
        // the setup calls. An empty path and an http URL give -6, and a path to a missing file
        // gives -7.
        player.setupLocalVideoWithFilePath("");
        player.setupLocalVideoWithFilePath("http://localhost/v.mp4");
        player.setupLocalVideoWithFilePath("/no/such/file.mp4");
        assertEquals(-6, errors.get(0).getCode());
        assertEquals(-6, errors.get(1).getCode());
        assertEquals(-7, errors.get(2).getCode());
        File file = File.createTempFile("local", ".mp4");
        Files.write(file.toPath(), VideoServer.mp4(12, 640, 360, 4096));
        player.setupLocalVideoWithFilePath(file.getAbsolutePath());
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(12, player.getDuration());
        // 13 clock seconds run past the 12-second file, so playback ends in PLAYBACK_COMPLETE.
        play(13);
        assertEquals(PlayerStatus.STATE_PLAYBACK_COMPLETE, player.getPlayerStatus());
    }

    @Test
    public void breakPointIsSavedAndPlayResumesThere() throws Exception {
        IBJYVideoPlayer player = newPlayer();
        player.enableBreakPointMemory(RuntimeEnvironment.getApplication());
        player.setupOnlineVideoWithId(videoId, token);
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        play(7);
        // Pause and release come before the new player is made; the new player must then resume at
        // the saved second 7.
        player.pause();
        player.release();

        IBJYVideoPlayer again = newPlayer();
        again.enableBreakPointMemory(RuntimeEnvironment.getApplication());
        again.setupOnlineVideoWithId(videoId, token);
        await(() -> again.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        await(() -> again.getCurrentPosition() == 7);
    }
}
