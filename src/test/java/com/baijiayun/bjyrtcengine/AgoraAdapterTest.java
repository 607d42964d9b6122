/*
 * Runs two facade engines of the Agora engine type in one channel, with no local signaling server,
 * and follows a host through join, publish, subscribe and unpublish. Each engine has its own
 * recording observer. Every wait polls both observers' logs through RtcRoomHelper.await.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alternate engine behind the facade: two users of one channel. */
@RunWith(RobolectricTestRunner.class)
public class AgoraAdapterTest {
    private final RtcRoomHelper.Events ea = new RtcRoomHelper.Events();
    private final RtcRoomHelper.Events eb = new RtcRoomHelper.Events();
    private BJYRtcEngineImpl a;
    private BJYRtcEngineImpl b;

    /**
     * Builds the engine by hand rather than through RtcRoomHelper.engine, so it must refresh the
     * facade's weak application context itself. A joinRoom result of 0 only means the request was
     * taken; the actual join result arrives later as "join:0".
     */
    private static BJYRtcEngineImpl agora(RtcRoomHelper.Events events, String uid) {
        BJYRtcEngine.mContext = new java.lang.ref.WeakReference<>(RuntimeEnvironment.getApplication());
        BJYRtcEngineImpl engine = new BJYRtcEngineImpl();
        Map<String, Object> init = new HashMap<>();
        init.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA);
        init.put("appId", "local-app");
        assertTrue(engine.initEngine(init));
        engine.setRtcEngineObserver(events);
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("channel1", uid, "token-" + uid)));
        return engine;
    }

    @After
    public void tearDown() {
        a.dispose();
        b.dispose();
    }

    @Test
    public void aHostIsAnnouncedSubscribedAndLeaves() {
        a = agora(ea, "1001");
        b = agora(eb, "2002");
        await("joined", () -> ea.has("join:0") && eb.has("join:0"));

        a.publish(true, true);
        await("host announced", () -> ea.has("publish:1001") && eb.has("publish:1001"));
        // b has already seen the publish announcement, but it must not report remote audio until
        // it subscribes.
        assertFalse("media is held back until subscribed", eb.has("audio:1001"));

        b.subscribe("1001", true, true, 0);
        await("subscribed", () -> eb.has("subscribe:1001") && eb.has("audio:1001") && eb.has("video:1001"));
        assertTrue(b.getRemoteStreamStatus("1001", 0));

        assertEquals(0, b.enableSpeakerphone(false));
        a.unpublish();
        await("host gone", () -> ea.has("unpublish:1001") && eb.has("unpublish:1001"));
    }
}
