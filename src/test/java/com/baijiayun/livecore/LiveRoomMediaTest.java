package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.liveroom.LiveRoomServer;

/**
 * Publishing the microphone through the push engine to the stand-in's media sink, seen by another
 * user of the room; a remote "agree" makes a student publish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomMediaTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        LiveRoomServer.Room room = support.server.room(17, "room seventeen");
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
        LiveRoom student = support.enter("s17", "amy");
        List<IMediaModel> seen = new ArrayList<>();
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(seen::add);
        String tom = teacher.getCurrentUser().getUserId();

        teacher.getRecorder().publish();
        teacher.getRecorder().attachAudio();
        assertTrue(LiveRoomStandInSupport.pump(() -> teacher.getRecorder().isPublishing()
                && !seen.isEmpty() && seen.get(seen.size() - 1).isAudioOn(), 5000));
        assertEquals(tom, seen.get(seen.size() - 1).getUser().getUserId());
        assertTrue(teacher.getRecorder().isAudioAttached());

        teacher.getRecorder().stopPublishing();
        assertTrue(LiveRoomStandInSupport.pump(() -> !seen.get(seen.size() - 1).isAudioOn(), 5000));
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
}
