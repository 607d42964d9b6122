/*
 * Puts two facade engines in room1 of a local signaling server: a is the reset singleton and b a
 * second instance. It walks a full publish and subscribe cycle. b's observer must see a's publish,
 * the subscribe and both remote tracks, then real frames, stats and audio volume. Those figures
 * must drop to zero when a mutes, before the unsubscribe and unpublish.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import server.signaling.SignalingServer;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Two facade engines in one room of the signaling stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineRoomTest {
    private SignalingServer server;
    private BJYRtcEngineImpl a;
    private BJYRtcEngineImpl b;
    private final RtcRoomHelper.Events ea = new RtcRoomHelper.Events();
    private final RtcRoomHelper.Events eb = new RtcRoomHelper.Events();

    @Before
    public void setUp() throws Exception {
        server = new SignalingServer(0);
        System.setProperty("signaling.server.url", server.getUrl());
        RtcRoomHelper.addCameras();
        a = RtcRoomHelper.engine(true, ea);
        // The false flag makes b a new BJYRtcEngineImpl instead of the singleton, so two engines
        // share one process and one room.
        b = RtcRoomHelper.engine(false, eb);
        assertEquals(0, a.joinRoom(RtcRoomHelper.roomInfo("room1", "1001")));
        assertEquals(0, b.joinRoom(RtcRoomHelper.roomInfo("room1", "2002")));
        await("both joined", () -> ea.has("join:0") && eb.has("join:0"));
    }

    @After
    public void tearDown() {
        a.dispose();
        b.dispose();
        server.stop();
        System.clearProperty("signaling.server.url");
    }

    @Test
    public void publisherIsAnnouncedSubscribedPlayedMutedAndLeaves() {
        a.publish(true, true);
        await("publish announced to both", () -> ea.has("publish:1001") && eb.has("publish:1001"));
        assertTrue(a.isPublished());

        b.subscribe("1001", true, true, 0);
        await("remote stream available", () -> eb.has("subscribe:1001") && eb.has("audio:1001") && eb.has("video:1001"));

        BJYRtcEngine.BJYVideoCanvas canvas = b.createVideoCanvas();
        AtomicInteger frames = new AtomicInteger();
        // The canvas view is a VideoPlayer, and a listener counting the bitmaps it delivers proves
        // that decoded video reaches the view.
        b.play("1001", canvas, 0);
        ((VideoPlayer) canvas.getSurfaceView()).addFrameListener(bitmap -> frames.incrementAndGet(), 1f);
        await("a frame of the publisher in the view", () -> frames.get() > 0);

        await("video bitrate received", () -> eb.lastRemote != null && eb.lastRemote.receivedVideoBitrate > 0);
        assertEquals("1001", eb.lastRemote.uid);
        assertEquals(0, a.muteLocalCamera(true));
        // A muted camera must bring both the received video bitrate and the frame rate in b's
        // latest remote stats to 0.
        await("muted camera: nothing received", () -> eb.lastRemote.receivedVideoBitrate == 0 && eb.lastRemote.fps == 0);
        assertEquals(0, a.muteLocalMic(true));
        // The map is read under its own lock, the same one onAudioVolumeIndication takes when
        // merging updates; a silent mic shows volume "0" for uid 1001.
        await("muted mic: silent", () -> { synchronized (eb.volumes) { return "0".equals(eb.volumes.get("1001")); } });

        b.unsubscribe("1001", 0);
        await("unsubscribed", () -> eb.has("unsubscribe:1001"));
        a.unpublish();
        await("unpublish seen by both", () -> ea.has("unpublish:1001") && eb.has("unpublish:1001"));
    }
}
