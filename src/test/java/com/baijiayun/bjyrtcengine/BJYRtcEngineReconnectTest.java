/*
 * Drops the local signaling server's connections under a joined engine and checks how it recovers.
 * An engine with nothing published reconnects quietly. A publisher reports the loss, rejoins and
 * publishes again. The stats log reporter reconnects its own socket. Every engine is the reset
 * facade singleton from RtcRoomHelper.engine(true, ...), sometimes initialized again with a custom
 * map, and waits that need scheduled work to come due use awaitWithClock.
 */
package com.baijiayun.bjyrtcengine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import server.signaling.SignalingServer;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signaling socket drops: the session reconnects, or the engine rejoins and republishes. */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineReconnectTest {
    private SignalingServer server;
    private BJYRtcEngineImpl engine;
    private final RtcRoomHelper.Events events = new RtcRoomHelper.Events();

    @Before
    public void setUp() throws Exception {
        server = new SignalingServer(0);
        System.setProperty("signaling.server.url", server.getUrl());
        RtcRoomHelper.addCameras();
    }

    @After
    public void tearDown() {
        engine.dispose();
        server.stop();
        System.clearProperty("signaling.server.url");
    }

    /**
     * Builds the singleton with the default init. When init is given, it disposes the engine and
     * initializes the same instance again with that map before joining room3.
     */
    private void join(String uid, Map<String, Object> init) {
        engine = RtcRoomHelper.engine(true, events);
        if (init != null) {
            engine.dispose();
            assertTrue(engine.initEngine(init));
            engine.setRtcEngineObserver(events);
        }
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("room3", uid)));
        await("joined", () -> events.has("join:0"));
    }

    /** Advances the main looper's clock a second at a time until the condition holds. */
    private static void awaitWithClock(String what, java.util.function.BooleanSupplier condition) {
        await(what, () -> {
            // Unlike the plain idle inside await, idleMainLooper with a duration moves the clock
            // forward and runs the tasks that become due.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void anEmptySessionReconnectsByItself() {
        join("4004", null);
        server.dropConnections();
        // The rejoin is reported as join result 1, where the first join gave 0.
        awaitWithClock("joined again", () -> events.has("join:1"));
        // With no peers to lose, the drop must not reach the observer as a disconnect.
        assertFalse("no peers: the loss is not reported", events.has("disconnected"));
    }

    @Test
    public void aPublisherRejoinsAndPublishesAgain() {
        join("5005", null);
        engine.publish(true, true);
        await("published", () -> events.has("publish:5005"));
        // Clearing the received messages first means the later publish check can only match an
        // offer sent after the drop.
        server.received.clear();
        server.dropConnections();
        await("loss reported", () -> events.has("disconnected"));
        awaitWithClock("rejoined", () -> events.has("join:1"));
        await("published again", () -> server.received.stream().anyMatch(m -> "publish".equals(m.optString("type"))));
        await("publish confirmed", engine::isPublished);
    }

    @Test
    public void statsAreLoggedToTheLogServerWhenReportingIsOn() {
        // This test builds its own init map, with enable_log_report on. It does not use join()
        // because the room map must also be changed before joining.
        Map<String, Object> init = new HashMap<>();
        init.put("engine_type", com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY);
        init.put("enable_log_report", true);
        engine = RtcRoomHelper.engine(true, events);
        engine.dispose();
        assertTrue(engine.initEngine(init));
        engine.setRtcEngineObserver(events);
        Map<String, Object> room = RtcRoomHelper.roomInfo("room3", "6006");
        @SuppressWarnings("unchecked") Map<String, Object> webrtc = (Map<String, Object>) room.get("webrtc_info");
        // roomInfo returns mutable HashMaps, so the log server URL can be put into its webrtc_info
        // map; the same local server then collects the log messages.
        webrtc.put("log_server", server.getUrl());
        assertEquals(0, engine.joinRoom(room));
        await("joined", () -> events.has("join:0"));
        engine.publish(true, true);
        // Waits for a "dynamic" log message from uid 6006 whose data object holds an ssrc_video
        // entry.
        await("stats logged", () -> server.logMessages.stream().anyMatch(m -> "dynamic".equals(m.optString("type"))
                && "6006".equals(m.optString("userId")) && m.optJSONObject("data") != null && m.optJSONObject("data").has("ssrc_video")));

        // The log socket drops: the reporter connects again after a pause and goes on.
        server.dropConnections();
        // Cleared after the drop, so only messages sent after reconnecting can satisfy the wait.
        server.logMessages.clear();
        awaitWithClock("log resumed", () -> !server.logMessages.isEmpty());
    }
}
