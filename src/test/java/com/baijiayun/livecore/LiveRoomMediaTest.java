package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import server.liveroom.LiveRoomServer;
import server.signaling.SignalingServer;

/**
 * Publishing the microphone through the push engine to the stand-in's media sink, seen by another
 * user of the room; a remote "agree" makes a student publish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomMediaTest {
    private LiveRoomStandInSupport support;
    /**
     * Kept so webrtcRoom can switch the room's type before anyone enters.
     */
    private LiveRoomServer.Room room;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        room = support.server.room(17, "room seventeen");
        room.webrtcType = 0;
        support.server.addCode("t17", 17, 1);
        support.server.addCode("s17", 17, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void publishAudioReachesTheOtherUserAndStops() {
        LiveRoom teacher = support.enter("t17", "tom");
        String tom = teacher.getCurrentUser().getUserId();
        // Publish and audio attach are both asked for, then the pump waits until the recorder
        // reports both.
        teacher.getRecorder().publish();
        teacher.getRecorder().attachAudio();
        assertTrue(LiveRoomStandInSupport.pump(() -> teacher.getRecorder().isPublishing()
                && teacher.getRecorder().isAudioAttached(), 5000));

        // one who comes later finds the speaker among the active users; the teacher's push goes on
        LiveRoom student = support.enter("s17", "amy");
        List<List<IMediaModel>> active = new ArrayList<>();
        List<IMediaModel> seen = new ArrayList<>();
        student.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(active::add);
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(seen::add);
        // The student subscribes first and then asks for the active list, so the reply cannot be
        // missed.
        student.getSpeakQueueVM().requestActiveUsers();
        assertTrue(LiveRoomStandInSupport.pump(() -> !active.isEmpty(), 5000));
        assertEquals(tom, active.get(0).get(0).getUser().getUserId());
        assertTrue(active.get(0).get(0).isAudioOn());
        assertTrue(teacher.getRecorder().isPublishing());

        teacher.getRecorder().stopPublishing();
        // The last publish event is read, because stopping shows up as a later event with audio
        // off.
        assertTrue(LiveRoomStandInSupport.pump(() -> !seen.isEmpty() && !seen.get(seen.size() - 1).isAudioOn(), 5000));
        assertEquals(tom, seen.get(seen.size() - 1).getUser().getUserId());
        assertFalse(teacher.getRecorder().isPublishing());
    }

    @Test
    public void remoteAgreeMakesTheStudentPublish() {
        LiveRoom teacher = support.enter("t17", "tom");
        LiveRoom student = support.enter("s17", "amy");
        List<IMediaModel> seen = new ArrayList<>();
        teacher.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(seen::add);

        // In the speak test these two flags give audio on and video off, which matches the
        // audio-on event waited for here.
        teacher.getSpeakQueueVM().controlRemoteSpeak(student.getCurrentUser().getUserId(), false, true);
        assertTrue(LiveRoomStandInSupport.pump(() -> student.getRecorder().isPublishing()
                && !seen.isEmpty() && seen.get(seen.size() - 1).isAudioOn(), 5000));
        assertEquals(student.getCurrentUser().getUserId(), seen.get(seen.size() - 1).getUser().getUserId());
    }

    @Test
    public void webrtcPublishReportsTheLossOfItsStreamUpAndDown() throws Exception {
        SignalingServer signaling = webrtcRoom();
        try {
            LiveRoom teacher = support.enter("t17", "tom");
            LiveRoom student = support.enter("s17", "amy");
            List<BJYRtcEventObserver.LocalStreamStats> up = new ArrayList<>();
            List<BJYRtcEventObserver.RemoteStreamStats> down = new ArrayList<>();
            // Loss streams are subscribed before publishing, so the first stats are not missed.
            teacher.getRecorder().getObservableOfUpPacketLossRate().subscribe(up::add);
            student.getPlayer().getObservableOfDownLinkLossRate().subscribe(down::add);
            teacher.getRecorder().publish();
            teacher.getRecorder().attachAudio();
            assertTrue(LiveRoomStandInSupport.pump(() -> teacher.getRecorder().isPublishing()
                    && teacher.getRecorder().isAudioAttached() && !up.isEmpty(), 10000));
            // the other's engine hears of the new stream from the signaling server; it plays it
            String tom = teacher.getCurrentUser().getUserId();
            // The 500 ms pause gives the student's engine time to learn of the new stream before
            // it asks to play it.
            LiveRoomStandInSupport.pump(() -> false, 500);
            student.getPlayer().playAudio(tom);
            assertTrue(LiveRoomStandInSupport.pump(() -> !down.isEmpty(), 10000));
            // nothing is lost on the loopback: the rates the engines compute from their counters are 0
            assertEquals(0.0, up.get(up.size() - 1).audioPacketsLostRateSent, 0.0);
            assertEquals(tom, down.get(down.size() - 1).uid);
            assertEquals(0.0, down.get(down.size() - 1).receivedAudioLossRate, 0.0);
        } finally {
            // The signaling server is stopped even when an assertion fails.
            signaling.stop();
        }
    }

    @Test
    public void aStudentsVideoClosedAndAskedAgainBeforeHerPublishPlaysWhenItArrives() throws Exception {
        SignalingServer signaling = webrtcRoom();
        try {
            LiveRoom teacher = support.enter("t17", "tom");
            LiveRoom student = support.enter("s17", "amy");
            String amy = student.getCurrentUser().getUserId();
            List<String> played = new ArrayList<>();
            // Only video play success is recorded; the media id is compared with the student's
            // user id.
            teacher.getPlayer().addPlayerListener(new LPPlayerListener() {
                public void onReadyToPlay(String mediaId) {
                }

                public void onPlayVideoSuccess(String mediaId) {
                    played.add(mediaId);
                }

                public void onPlayAudioSuccess(String mediaId) {
                }

                public void onPlayClose(String mediaId) {
                }
            });
            // her tile turns her camera off and on before her publish reaches the teacher; the last choice waits for it
            LPVideoView tile = new LPVideoView(RuntimeEnvironment.getApplication());
            // Play, close, then play again, all before the student publishes; the final play must
            // win once her stream exists.
            teacher.getPlayer().playVideo(amy, tile);
            teacher.getPlayer().playAVClose(amy);
            teacher.getPlayer().playVideo(amy, tile);
            student.getRecorder().publish();
            student.getRecorder().attachVideo();
            assertTrue(LiveRoomStandInSupport.pump(() -> played.contains(amy), 10000));
            // Besides the callback, the player must still count her video as playing.
            assertTrue(teacher.getPlayer().isVideoPlaying(amy));
        } finally {
            signaling.stop();
        }
    }

    /** Makes the room a WebRTC one; the engines build their local streams from a camera and meet at a signaling stand-in. */
    private SignalingServer webrtcRoom() throws Exception {
        // A front camera is registered at index 0, so the engines find a camera for their local
        // streams.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        SignalingServer signaling = new SignalingServer(0);
        System.setProperty("signaling.server.url", signaling.getUrl());
        room.webrtcType = 1;
        return signaling;
    }
}
