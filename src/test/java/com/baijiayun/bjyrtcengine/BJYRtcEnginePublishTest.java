/*
 * Covers publishing edge cases for one facade engine against a local signaling server: a publish
 * repeated on a live connection, an offer the server never answers, and a token the server
 * refuses. The server records every message it receives. So publishes() counts the offers actually
 * sent instead of trusting the engine's own state.
 */
package com.baijiayun.bjyrtcengine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.signaling.SignalingServer;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Publishing rules: a second publish, a server that never confirms, a refused token. */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcEnginePublishTest {
    private SignalingServer server;
    private BJYRtcEngineImpl engine;
    private final RtcRoomHelper.Events events = new RtcRoomHelper.Events();

    @Before
    public void setUp() throws Exception {
        server = new SignalingServer(0);
        System.setProperty("signaling.server.url", server.getUrl());
        RtcRoomHelper.addCameras();
        engine = RtcRoomHelper.engine(true, events);
    }

    @After
    public void tearDown() {
        engine.dispose();
        server.stop();
        System.clearProperty("signaling.server.url");
    }

    private long publishes() {
        // Messages without a type yield "" from optString, so they are not counted.
        return server.received.stream().filter(m -> "publish".equals(m.optString("type"))).count();
    }

    @Test
    public void publishingAgainOverALiveConnectionSendsANewOffer() {
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("room4", "7007")));
        await("joined", () -> events.has("join:0"));
        engine.publish(true, true);
        await("published", () -> engine.isPublished());
        // A second publish while already published must still reach the server as a new offer, so
        // the count rises to 2 and the engine ends up published again.
        engine.publish(true, true);
        await("second offer", () -> publishes() == 2);
        await("published again", () -> engine.isPublished());
    }

    @Test
    public void anUnconfirmedPublishTimesOut() {
        // With answerPublish off, the server takes the offer but never confirms it.
        server.answerPublish = false;
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("room4", "8008")));
        await("joined", () -> events.has("join:0"));
        engine.publish(true, true);
        await("offer sent", () -> publishes() == 1);
        await("publish timeout", () -> {
            // Each poll advances the main looper's clock by one second, so a timeout scheduled on
            // that looper can come due; a plain await never moves the clock.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return events.has("error:20004");
        });
        assertFalse(engine.isPublished());
    }

    @Test
    public void aRefusedTokenIsReported() {
        // joinRoom still returns 0 for a bad token: the refusal comes back later as error 50001,
        // and no join result is recorded.
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("room4", "9009", "not-a-token")));
        await("token error", () -> events.has("error:50001"));
        assertFalse(events.has("join:0"));
    }
}
