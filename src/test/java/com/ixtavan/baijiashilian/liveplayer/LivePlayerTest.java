/*
 * Tests LivePlayer publishing to an RTMP address on the loopback interface. A plain ServerSocket
 * acts as the server: accepting its connection is enough for the player to report connect and
 * play, then the microphone and a faked front camera are attached. The second test points the
 * player at a port that was just closed and expects a connect failure. Listener callbacks only
 * append short tags to events, which await polls while idling the main looper; tearDown releases
 * the player.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rtcType-0 player pushing to a local stream server. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * A copy-on-write list, so callbacks can append while await iterates over it from the test
     * thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LivePlayer player;

    /**
     * Records each callback as a tag, with the stream id where one is given, such as connect:1 or
     * play:1; callbacks the tests never check are ignored.
     */
    private final LivePlayer.LivePlayerListener listener = new LivePlayer.LivePlayerListener() {
        public void onStreamVideoSizeChanged(int width, int height, int streamId) { events.add("size:" + streamId); }
        public void onOpenCameraSuccess() { events.add("camera"); }
        public void onOpenAudioRecordSuccess() { events.add("mic"); }
        public void onOpenCameraFailed(boolean hasAvailableCamera) { events.add("camera-failed"); }
        public void onOpenAudioRecordFailed(boolean hasAudioRecord) { events.add("mic-failed"); }
        public void onAVPlaySuccess(int streamId) { events.add("play:" + streamId); }
        public void onAVConnectSuccess(int streamId) { events.add("connect:" + streamId); }
        public void onAVPlayFailed(int streamId) { events.add("play-failed:" + streamId); }
        public void onAVConnectFailed(int streamId) { events.add("connect-failed:" + streamId); }
        public void onAVSpeechLevelReport(int level) { events.add("level"); }
        public void onAVAudioData(byte[] data) { }
        public void onUpserverDisconnect(int streamId) { events.add("up-lost:" + streamId); }
        public void onDownserverDisconnect(int streamId) { }
        public void onAVPlaySwitch(int streamId) { }
        public void onAVPlayLag(int streamId, int result) { }
    };

    /**
     * Waits up to 10 seconds, idling the main looper between checks so callbacks posted to it are
     * delivered; on timeout it throws with the name of what it waited for.
     */
    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        player.release();
    }

    @Test
    public void publishesToTheServerWithCameraAndMicrophone() throws Exception {
        // Registers a front-facing camera with Robolectric's camera shadow, so attachVideo has a
        // device to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Port 0 lets the system pick a free port; the socket is closed when the try block ends.
        try (ServerSocket server = new ServerSocket(0)) {
            player = new LivePlayer(RuntimeEnvironment.getApplication());
            player.setLivePlayerListener(listener);
            int id = player.publishAV("rtmp://127.0.0.1:" + server.getLocalPort() + "/live/s1", 1, "s1");
            // Blocks until the player opens its TCP connection, which proves publishAV dialed the
            // given host and port.
            Socket upstream = server.accept();
            // id is the stream id publishAV returned; both callbacks must name it.
            await("connected", () -> events.contains("connect:" + id) && events.contains("play:" + id));
            assertTrue(player.isPublishing());

            player.attachAudio();
            player.attachVideo();
            await("devices open", () -> events.contains("mic") && events.contains("camera"));
            assertTrue(player.isAudioAttached() && player.isVideoAttached());

            // Closing the publish must clear isPublishing at once, before the server side is
            // closed.
            player.publishAVClose();
            assertFalse(player.isPublishing());
            upstream.close();
        }
    }

    @Test
    public void anUnreachableServerFailsTheConnection() throws Exception {
        // Binds a free port and closes it again, so that connecting to it afterwards is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        player = new LivePlayer(RuntimeEnvironment.getApplication());
        player.setLivePlayerListener(listener);
        int id = player.publishAV("rtmp://127.0.0.1:" + port + "/live/s2", 1, "s2");
        await("connect failed", () -> events.contains("connect-failed:" + id));
        assertFalse(player.isPublishing());
    }
}
