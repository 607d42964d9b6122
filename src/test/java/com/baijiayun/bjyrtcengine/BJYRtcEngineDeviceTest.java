/*
 * Drives one facade engine, joined as uid 3003 to room2, through device events: camera preview and
 * switching, a screenshot, a phone call and audio route changes. Each test changes platform state
 * through Robolectric shadows or broadcasts. It then polls the observer log or the AudioManager
 * with await until the engine has reacted. setUp must keep its order, so the server URL property
 * and the shadow cameras exist before the engine is built and joins.
 */
package com.baijiayun.bjyrtcengine;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.signaling.SignalingServer;

import static com.baijiayun.bjyrtcengine.RtcRoomHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera, screenshot, phone call and audio routing of one facade engine. */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineDeviceTest {
    private SignalingServer server;
    private BJYRtcEngineImpl engine;
    private final RtcRoomHelper.Events events = new RtcRoomHelper.Events();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new SignalingServer(0);
        System.setProperty("signaling.server.url", server.getUrl());
        RtcRoomHelper.addCameras();
        engine = RtcRoomHelper.engine(true, events);
        assertEquals(0, engine.joinRoom(RtcRoomHelper.roomInfo("room2", "3003")));
        await("joined", () -> events.has("join:0"));
    }

    @After
    public void tearDown() {
        engine.dispose();
        server.stop();
        // Clearing the property keeps this server's URL from carrying over into later test
        // classes.
        System.clearProperty("signaling.server.url");
    }

    @Test
    public void previewSwitchesCameraAndSavesAScreenshot() {
        BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas();
        engine.startPreview(canvas);
        await("preview playing", () -> events.has("preview:BJY_PREVIEW_ACCEPTED"));
        // The preview starts on the front-facing camera that addCameras registers as camera 0.
        assertTrue(engine.isFrontCamera());

        assertEquals(0, engine.switchCamera());
        await("switched", () -> events.has("preview:BJY_PREVIEW_AFTER_SWITCH"));
        assertFalse(engine.isFrontCamera());

        File shot = new File(app.getCacheDir(), "shot.png");
        // From the test's side, completion is known only from the screenshot event carrying the
        // same absolute path.
        engine.saveScreenshot(shot.getAbsolutePath(), 0);
        await("screenshot written", () -> events.has("screenshot:" + shot.getAbsolutePath()));
        assertTrue(shot.length() > 0);
    }

    @Test
    public void aPhoneCallSilencesTheMicrophoneUntilHangUp() {
        engine.publish(true, true);
        await("published", () -> events.has("publish:3003"));
        // lastLocal stays null until the first local stats callback, so it is checked before the
        // bitrate is read.
        await("audio sent", () -> events.lastLocal != null && events.lastLocal.audioBitrateSent > 0);

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        await("call reported", () -> events.has("phone:true"));
        // While the call is off-hook, the sent audio bitrate must fall to 0, yet the audio track
        // stays attached, so the microphone is silenced rather than removed.
        await("microphone silent", () -> events.lastLocal.audioBitrateSent == 0);
        assertTrue(engine.isAudioAttached());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        await("hang-up reported", () -> events.has("phone:false"));
        // Back to idle, audio is sent again without the test publishing a second time.
        await("audio sent again", () -> events.lastLocal.audioBitrateSent > 0);
    }

    @Test
    public void headsetAndBluetoothTakeTheAudioFromTheSpeaker() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0, engine.enableSpeakerphone(true));
        await("speaker", am::isSpeakerphoneOn);

        // Plugging in a wired headset (state 1) must turn the speaker off, and unplugging it
        // (state 0) must restore the speaker chosen with enableSpeakerphone(true).
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        await("headset", () -> !am.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        await("speaker again", am::isSpeakerphoneOn);

        // A connected Bluetooth headset must take the audio over SCO, again with the speaker off.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        await("bluetooth", () -> am.isBluetoothScoOn() && !am.isSpeakerphoneOn());
    }
}
