/*
 * Shared support for the facade engine tests. It registers shadow cameras and permissions, builds
 * initialized engines, assembles room maps with tokens the local signaling server issues, and
 * polls conditions on the main looper. Events is the observer every test installs. It records
 * callbacks as short strings such as "join:0" or "publish:1001", which tests match exactly with
 * has(), and it keeps the latest stats and audio volumes. Every Events adds itself to ALL, so a
 * failing await can print every observer's log.
 */
package com.baijiayun.bjyrtcengine;

import android.app.Application;
import android.hardware.Camera;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.signaling.SignalingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Engines joined to rooms of the signaling stand-in, and an observer that records every event. */
final class RtcRoomHelper {
    private RtcRoomHelper() {
    }

    /**
     * Static and never cleared, it holds every observer created in the JVM; the copy-on-write list
     * lets await iterate while constructors add.
     */
    static final List<Events> ALL = new java.util.concurrent.CopyOnWriteArrayList<>();

    static final class Events extends BJYRtcEventObserver {
        /**
         * Guarded by this object's monitor through add and has.
         */
        final List<String> log = new ArrayList<>();

        Events() {
            ALL.add(this);
        }
        /**
         * Volatile, so the polling test thread sees a stats object as soon as a callback stores
         * it; it stays null until the first stats callback.
         */
        volatile RemoteStreamStats lastRemote;
        volatile LocalStreamStats lastLocal;
        /**
         * Guarded by synchronizing on the map itself, both in the callback and in any test that
         * reads it.
         */
        final Map<String, String> volumes = new HashMap<>();

        synchronized void add(String e) {
            log.add(e);
        }

        synchronized boolean has(String e) {
            return log.contains(e);
        }

        public void onAudioVolumeIndication(HashMap<String, String> info) {
            synchronized (volumes) {
                // putAll merges, so a uid missing from one indication keeps its last reported
                // volume.
                volumes.putAll(info);
            }
        }
        public void onDisconnected(int reason) { add("disconnected"); }
        public void onEngineReady() { add("ready"); }
        public void onJoinRoomResult(int result) { add("join:" + result); }
        public void onLocalStreamStats(LocalStreamStats stats) { lastLocal = stats; }
        /**
         * Callbacks with empty bodies record nothing, so no test can wait on them.
         */
        public void onNetworkQuality(String uid, int tx, int rx) { }
        /**
         * Errors are recorded by their numeric code, for example "error:20004".
         */
        public void onOccurError(BJYRtcErrors errorCode) { add("error:" + errorCode.getErrCode()); }
        public void onPhoneStatus(boolean status) { add("phone:" + status); }
        public void onPublishResult(int type, String uid) { add("publish:" + uid); }
        public void onRemoteAudioAvailable(String uid, int sessType) { add("audio:" + uid); }
        public void onRemoteStreamLost(String uid, double lost, double avgDelay) { }
        public void onRemoteStreamStats(String uid, RemoteStreamStats stats) { lastRemote = stats; }
        public void onRemoteVideoAvailable(String uid, int sessType) { add("video:" + uid); }
        public void onScreenshotReady(String uid, String imagePath) { add("screenshot:" + imagePath); }
        public void onStreamInfo(HashMap<String, String> info) { }
        public void onStreamLost(double lost, double avgDelay) { }
        public void onSubscribeResult(int type, String uid) { add("subscribe:" + uid); }
        public void onTokenExpired_Agora() { }
        public void onUnpublishResult(int type, String uid) { add("unpublish:" + uid); }
        public void onUnsubscribeResult(int type, String uid) { add("unsubscribe:" + uid); }
        public void onUserJoined_Agora(String uid) { }
        public void onUserOffline_Agora(String uid, int vBanned) { }
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object data) { add("preview:" + code); }
    }

    /** A front and a back camera, as the platform camera service reports them. */
    static void addCameras() {
        // Setting the RTC_TEST_LOG environment variable sends Robolectric's log output to standard
        // output.
        if (System.getenv("RTC_TEST_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 0 faces front with orientation 270 and camera 1 faces back with 90;
        // BJYRtcEngineDeviceTest expects front before a switch and back after it.
        ShadowCamera.addCameraInfo(1, back);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** The first engine comes from the facade's getInstance; further ones are new facades. */
    static BJYRtcEngineImpl engine(boolean first, Events events) {
        // The facade keeps its singleton and a weak application context across tests; each test
        // has a new application. A singleton left initialized by an earlier test (its receiver
        // registered with that test's application) would be handed back as is, so start afresh.
        BJYRtcEngine.mContext = new java.lang.ref.WeakReference<>(RuntimeEnvironment.getApplication());
        // Clearing mInstance by reflection makes getInstance build a fresh singleton for this
        // test's application; a reflection failure becomes an AssertionError.
        if (first) {
            try {
                java.lang.reflect.Field instance = BJYRtcEngine.class.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // A false flag skips the reset and returns a separate instance, so several engines can
        // share a room.
        BJYRtcEngineImpl engine = first ? BJYRtcEngine.getInstance(RuntimeEnvironment.getApplication()) : new BJYRtcEngineImpl();
        Map<String, Object> init = new HashMap<>();
        init.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY);
        assertTrue(engine.initEngine(init));
        engine.setRtcEngineObserver(events);
        return engine;
    }

    static Map<String, Object> roomInfo(String room, String uid, String token) {
        Map<String, Object> webrtc = new HashMap<>();
        webrtc.put("token", token);
        Map<String, Object> p = new HashMap<>();
        p.put("roomid", room);
        p.put("uid", uid);
        p.put("username", "user" + uid);
        p.put("video_codec", "VP8");
        p.put("webrtc_info", webrtc);
        // A .invalid host never resolves; the tests set the signaling.server.url system property
        // to the local server.
        p.put("bjy_signal_server", "wss://signal.invalid");
        return p;
    }

    static Map<String, Object> roomInfo(String room, String uid) {
        // The default token is whatever SignalingServer.token issues for this room and uid, so the
        // local server accepts the join.
        return roomInfo(room, uid, SignalingServer.token(room, uid));
    }

    /** Runs the main looper until the condition holds (30 s at most: the full suite loads the CPU). */
    static void await(String what, BooleanSupplier condition) {
        // The thirty seconds are measured on the wall clock, not on looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder seen = new StringBuilder();
                for (Events e : ALL) seen.append(e.log).append(' ');
                throw new AssertionError("timed out waiting for " + what + "; events: " + seen);
            }
            // Runs only the tasks already due on the main looper without moving its clock, so
            // delayed work needs an idle with a duration; the 10 ms sleep gives other threads
            // time.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
