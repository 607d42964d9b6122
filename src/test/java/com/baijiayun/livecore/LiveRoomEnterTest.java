package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Entering rooms of the stand-in through LiveSDK, and chat between two users of one room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomEnterTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        support.server.room(7, "room seven").webrtcType = 0;
        // The third argument 1 gives a teacher code and 0 a student code, as the type check below
        // shows.
        support.server.addCode("t7", 7, 1);
        support.server.addCode("s7", 7, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void enterByCodeLaunchesTheRoom() {
        LiveRoom teacher = support.enter("t7", "tom");
        assertEquals(7, teacher.getRoomId());
        assertEquals(LPConstants.LPUserType.Teacher, teacher.getCurrentUser().getType());
    }

    @Test
    public void badCodeEndsInItsOwnError() {
        try {
            // The helper throws LaunchFailed carrying the launch error, so a bad code is caught
            // here rather than returned.
            support.enter("nope", "x");
        } catch (LiveRoomStandInSupport.LaunchFailed e) {
            assertEquals(1001L, e.error.getCode());
            return;
        }
        // This line is reached only if enter returned, meaning a room was launched with an unknown
        // code.
        throw new AssertionError("entered with a bad code");
    }

    @Test
    public void chatFromOneUserReachesTheOtherCutTo140() {
        LiveRoom teacher = support.enter("t7", "tom");
        LiveRoom student = support.enter("s7", "amy");
        List<IMessageModel> received = new ArrayList<>();
        student.getChatVM().getObservableOfReceiveMessage().subscribe(received::add);
        // The teacher's chat view model is made before the 1500 ms pause, in the same order as the
        // chat rules test.
        teacher.getChatVM();
        LiveRoomStandInSupport.pump(() -> false, 1500);
        StringBuilder longText = new StringBuilder();
        // 150 characters go out, so the length of 140 on arrival shows 10 were cut.
        for (int i = 0; i < 150; i++) longText.append('x');
        teacher.getChatVM().sendMessage(longText.toString());
        assertTrue(LiveRoomStandInSupport.pump(() -> !received.isEmpty(), 5000));
        assertEquals(140, received.get(0).getContent().length());
        // The sender id on the received message must be the teacher's own id.
        assertEquals(teacher.getCurrentUser().getUserId(), received.get(0).getFrom().getUserId());
    }
}
