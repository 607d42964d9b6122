package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        student.getSpeakQueueVM().requestActiveUsers();
        assertTrue(LiveRoomStandInSupport.pump(() -> !active.isEmpty(), 5000));
        assertEquals(tom, active.get(0).get(0).getUser().getUserId());
        assertTrue(active.get(0).get(0).isAudioOn());
        assertTrue(teacher.getRecorder().isPublishing());

        teacher.getRecorder().stopPublishing();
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

        teacher.getSpeakQueueVM().controlRemoteSpeak(student.getCurrentUser().getUserId(), false, true);
        assertTrue(LiveRoomStandInSupport.pump(() -> student.getRecorder().isPublishing()
                && !seen.isEmpty() && seen.get(seen.size() - 1).isAudioOn(), 5000));
        assertEquals(student.getCurrentUser().getUserId(), seen.get(seen.size() - 1).getUser().getUserId());
    }

    @Test
    public void webrtcPublishReportsTheUplinkLossOfItsStream() throws Exception {
        // the engine builds its local stream from a camera
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        SignalingServer signaling = new SignalingServer(0);
        System.setProperty("signaling.server.url", signaling.getUrl());
        room.webrtcType = 1;
        try {
            LiveRoom teacher = support.enter("t17", "tom");
            List<BJYRtcEventObserver.LocalStreamStats> stats = new ArrayList<>();
            teacher.getRecorder().getObservableOfUpPacketLossRate().subscribe(stats::add);
            teacher.getRecorder().publish();
            teacher.getRecorder().attachAudio();
            assertTrue(LiveRoomStandInSupport.pump(() -> teacher.getRecorder().isPublishing()
                    && teacher.getRecorder().isAudioAttached() && !stats.isEmpty(), 8000));
            // nothing is lost on the loopback: the rate the engine computes from its counters is 0
            assertEquals(0.0, stats.get(stats.size() - 1).audioPacketsLostRateSent, 0.0);
        } finally {
            signaling.stop();
        }
    }
}
