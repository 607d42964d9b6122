/*
 * Checks the session life of a room: reconnect, switch room and quit. A teacher and a student
 * enter room 10. The student is relaunched twice through a helper that collects the launch
 * listener's first result. Then the student quits and the teacher must see her leave. Room 10
 * keeps its default webrtcType, unlike the other tests.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Reconnect, switch room and quit through LiveRoom against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomSessionTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        support.server.room(10, "room ten");
        support.server.addCode("t10", 10, 1);
        support.server.addCode("s10", 10, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Collects whichever launch result comes first, error or room, and waits up to 15000 ms for
     * it. If neither comes, the list is empty and the caller's get(0) throws.
     */
    private static List<Object> relaunch(LiveRoom room, boolean switchRoom) {
        List<Object> results = new ArrayList<>();
        LPLaunchListener listener = new LPLaunchListener() {
            @Override public void onLaunchSteps(int step, int totalStep) { }
            @Override public void onLaunchError(LPError e) { results.add(e); }
            @Override public void onLaunchSuccess(LiveRoom liveRoom) { results.add(liveRoom); }
        };
        // Both calls take the same listener, so the helper handles reconnect and switch alike.
        if (switchRoom) room.switchRoom(listener);
        else room.reconnect(listener);
        LiveRoomStandInSupport.pump(() -> !results.isEmpty(), 15000);
        return results;
    }

    @Test
    public void reconnectAndSwitchLaunchAgainThenQuitLeavesTheRoom() {
        LiveRoom teacher = support.enter("t10", "tom");
        LiveRoom student = support.enter("s10", "amy");
        // A successful relaunch hands back the same LiveRoom object, not a new one.
        assertEquals(student, relaunch(student, false).get(0));
        assertEquals(student, relaunch(student, true).get(0));
        List<String> gone = new ArrayList<>();
        // The teacher subscribes before the student quits, so the user-out event is not missed.
        teacher.getObservableOfUserOut().subscribe(gone::add);
        String studentId = student.getCurrentUser().getUserId();
        student.quitRoom();
        assertTrue(LiveRoomStandInSupport.pump(() -> gone.contains(studentId), 5000));
    }
}
