/*
 * Plays a stream URL through the facade's playAV into a SurfaceRenderView inside a parent layout,
 * with Robolectric's ShadowMediaPlayer playing the media. It then injects a player error into the
 * first player. It expects a second player to be created and a new view to take the old one's
 * place in the parent.
 */
package com.baijiayun.bjyrtcengine;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import server.signaling.SignalingServer;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** A stream URL played into a view; a player error restarts it in a fresh view. */
@RunWith(RobolectricTestRunner.class)
public class PlayAVTest {
    private static final String URL = "rtmp://127.0.0.1/live/mixed";
    private SignalingServer server;
    private BJYRtcEngineImpl engine;
    private final RtcRoomHelper.Events events = new RtcRoomHelper.Events();
    /**
     * Filled by the create listener, so its size counts the players created; entry 0 is the one
     * the error is injected into.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SignalingServer(0);
        System.setProperty("signaling.server.url", server.getUrl());
        // The URL must be registered with ShadowMediaPlayer before playback, here with a 60000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> players.add(shadow));
        engine = RtcRoomHelper.engine(true, events);
    }

    @After
    public void tearDown() {
        engine.dispose();
        server.stop();
        System.clearProperty("signaling.server.url");
    }

    @Test
    public void playsTheUrlAndRestartsAfterAnError() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        SurfaceRenderView view = new SurfaceRenderView(app);
        parent.addView(view);

        engine.playAV("-1", URL, true, true, view, 0);
        await("prepared", () -> events.has("video:-1"));
        assertEquals(1, players.size());

        // Clearing the log lets the next "video:-1" event stand for the replay alone.
        events.log.clear();
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // One second of main looper time passes before polling, so a restart posted with a delay
        // of up to that long can run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await("replayed", () -> events.has("video:-1"));
        assertEquals(2, players.size());
        // The replay renders into a replacement view placed at index 0 of the parent.
        assertNotSame("the replay renders into a new view", view, parent.getChildAt(0));

        engine.playAVClose("-1", 0);
    }
}
