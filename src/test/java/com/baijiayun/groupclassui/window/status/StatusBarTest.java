/*
 * Two checks on what the teacher's screen reports. The first opens the user list from the bottom
 * menu, then follows its head count as a second user enters through enterOther and quits; each
 * change is polled because it reaches the screen asynchronously. The second turns on RTC with a
 * front camera, starts class so that the teacher's stream is published, and waits for the network
 * label to read good. It then checks the uplink loss text and the label's colour.
 */
package com.baijiayun.groupclassui.window.status;

import android.app.Activity;
import android.app.Application;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the top of the class room tells: how many are in the room (the head of the user list the
 * bottom menu opens) and how the network is (the status bar's loss rates and labels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static String text(Activity screen, int id) {
        // Reads the current text on every call, so it can be polled inside pump.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserCountFollowsUsersComingAndGoing() {
        Activity tom = support.openAsTeacher("tom");
        tom.findViewById(R.id.window_bottom_menu_user_list).performClick();
        // the list's pages are up
        assertTrue(ClassRoomTestSupport.pump(() -> tom.findViewById(R.id.interactive_class_un_active_user_button) != null, 2000));
        // Only the teacher is in the room, so the format gets "1".
        assertEquals(tom.getString(R.string.online_user_count, "1"), text(tom, R.id.user_list_tv));

        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        String two = tom.getString(R.string.online_user_count, "2");
        assertTrue(ClassRoomTestSupport.pump(() -> two.equals(text(tom, R.id.user_list_tv)), 5000));
        // amy's quitRoom must bring the count back to "1".
        amy.quitRoom();
        String one = tom.getString(R.string.online_user_count, "1");
        assertTrue(ClassRoomTestSupport.pump(() -> one.equals(text(tom, R.id.user_list_tv)), 5000));
    }

    @Test
    public void theUplinkLabelShowsTheLossOfThePublishedStream() throws Exception {
        // the WebRTC engine builds its local stream from a camera
        ClassRoomTestSupport.addFrontCamera();
        support.withRtc();
        Activity tom = support.openAsTeacher("tom");
        // the teacher's stream is published once the class starts
        tom.findViewById(R.id.interactive_class_start_class).performClick();
        String good = tom.getString(R.string.interactive_class_net_good);
        assertTrue(ClassRoomTestSupport.pump(() -> good.equals(text(tom, R.id.container_status_bar_network_status)), 10000));
        // nothing is lost on the loopback
        assertEquals(String.format(Locale.getDefault(), "%.2f", 0.0) + "%", text(tom, R.id.container_status_bar_uplink_loss_rate));
        // The good-network state must also show in the label's colour, not just its text.
        assertEquals(ContextCompat.getColor(tom, R.color.interactive_class_net_good),
                ((TextView) tom.findViewById(R.id.container_status_bar_network_status)).getCurrentTextColor());
    }
}
