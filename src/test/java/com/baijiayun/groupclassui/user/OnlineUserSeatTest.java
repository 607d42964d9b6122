/*
 * Checks the teacher's online user window against seat, chat and presence state shared by several
 * clients of one support object. names walks a view tree and collects the visible texts with a
 * given id. seated reads the names on video windows in the seat container, and rows reads the
 * names in a user list after forcing it to lay out. noChat calls rows first so that the list has
 * attached rows before it searches them. Counts and seats are polled with pump, because the room's
 * lists update some time after each event.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.KickOutTipsDialog;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's online user list: a student who joins is listed off seat; seating her from the
 * list gives her a video window on both screens and moves her to the seated list; forbidding her
 * chat there marks her row. A teacher who enters after students lists and counts them. A student the
 * teacher removes leaves the list, the seats and the chat count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineUserSeatTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Walks depth first, parent before children, so names come out in screen order. Views with the
     * id that are not VISIBLE are left out, and any view carrying that id must be a TextView or
     * the cast fails.
     */
    private static void names(View root, int id, List<String> out) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                names(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> seated(Activity screen) {
        List<String> out = new ArrayList<>();
        names(screen.findViewById(R.id.activity_group_class_seat_container), R.id.window_video_name, out);
        return out;
    }

    /**
     * A RecyclerView only creates row children once it is laid out, so the list is sized to 600 by
     * 1200 first. Rows that fall below that height are not counted.
     */
    private static List<String> rows(RecyclerView list) {
        ClassRoomTestSupport.layOut(list, 600, 1200);
        List<String> out = new ArrayList<>();
        names(list, R.id.user_name_tv, out);
        return out;
    }

    /**
     * Searches only the rows attached as children after layout and returns the no-chat view of the
     * matching row. A missing name fails the test with an AssertionError that names her.
     */
    private static View noChat(RecyclerView list, String name) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.user_name_tv)).getText())) {
                return row.findViewById(R.id.no_chat_iv);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void seatingAListedStudentGivesHerAVideoWindowOnBothScreens() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        assertTrue(ClassRoomTestSupport.pump(() -> seated(student).contains("tom"), 3000));
        assertTrue(ClassRoomTestSupport.pump(() -> seated(teacher).contains("tom"), 3000));
        // Comparing toString pins both content and order: before anyone is seated, only the
        // teacher holds a seat on the teacher's screen.
        assertEquals("[tom]", seated(teacher).toString());

        // the room's lists take her in up to a second after her user_in (throttled); the window
        // reads the count when it opens
        assertTrue(ClassRoomTestSupport.pump(() -> ClassRoomTestSupport.router(teacher).getLiveRoom().getOnlineUserVM().getUserCount() == 2, 5000));
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.user_list_tv) != null, 3000);
        // The count is formatted into online_user_count as the string "2", which covers the
        // teacher and amy.
        assertEquals(teacher.getString(R.string.online_user_count, "2"), ((TextView) teacher.findViewById(R.id.user_list_tv)).getText().toString());
        // Switches the window to the off-seat list, whose only row should be amy's.
        teacher.findViewById(R.id.interactive_class_un_active_user_button).performClick();
        RecyclerView offSeat = teacher.findViewById(R.id.interactive_down_online_list);
        assertEquals("[amy]", rows(offSeat).toString());
        // The seat button of the first off-seat row, which is amy's because she is the only
        // student.
        offSeat.getChildAt(0).findViewById(R.id.up_video_window_iv).performClick();

        assertTrue(ClassRoomTestSupport.pump(() -> seated(teacher).contains("amy") && seated(student).contains("amy"), 5000));
        teacher.findViewById(R.id.interactive_class_active_user_button).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> rows(teacher.findViewById(R.id.interactive_up_online_list)).contains("amy"), 3000));
        // The same off-seat RecyclerView is read again after seating, and an empty result prints
        // as "[]".
        assertEquals("[]", rows(offSeat).toString());

        // forbidding her chat from her row marks the row once the room confirms it
        RecyclerView onSeat = teacher.findViewById(R.id.interactive_up_online_list);
        noChat(onSeat, "amy").performClick();
        // noChat is called again inside the poll because rows may be rebound, so the view found
        // before the click may no longer belong to her row.
        assertTrue(ClassRoomTestSupport.pump(() -> noChat(onSeat, "amy").isSelected(), 5000));
    }

    @Test
    public void aTeacherWhoEntersAfterTwoStudentsCountsAndSeatsThem() {
        // Both students join as plain room clients before the teacher's screen opens, so the
        // teacher must pick them up on entry.
        support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "bea");
        Activity teacher = support.openAsTeacher("tom");
        // Chat and the user list are both opened so that both count views exist. A count of 3 is
        // the teacher plus two students.
        teacher.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        // The condition never holds, so this call serves only as a 200 ms wait for the windows to
        // appear.
        ClassRoomTestSupport.pump(() -> false, 200);
        TextView chatCount = teacher.findViewById(R.id.chat_user_count_tv);
        TextView listCount = teacher.findViewById(R.id.user_list_tv);
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.getString(R.string.chat_user_count, 3).contentEquals(chatCount.getText())
                && teacher.getString(R.string.online_user_count, 3).contentEquals(listCount.getText()), 5000));

        teacher.findViewById(R.id.interactive_class_un_active_user_button).performClick();
        RecyclerView offSeat = teacher.findViewById(R.id.interactive_down_online_list);
        // Off-seat rows come in join order, amy then bea, so child index 1 below is bea's row.
        assertEquals("[amy, bea]", rows(offSeat).toString());
        offSeat.getChildAt(1).findViewById(R.id.up_video_window_iv).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> seated(teacher).contains("bea"), 5000));
        // Seating bea leaves only amy off seat.
        assertEquals("[amy]", rows(offSeat).toString());
    }

    @Test
    public void aRemovedStudentLeavesTheTeachersListSeatsAndChatCount() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "bea");
        LiveRoom room = ClassRoomTestSupport.router(teacher).getLiveRoom();
        // Seats amy through the teacher's room model instead of the list button. The poll waits
        // for her window and for three users: tom, amy and bea.
        room.getOnlineUserVM().requestAddActiveUser(ClassRoomTestSupport.router(student).getLiveRoom().getCurrentUser());
        assertTrue(ClassRoomTestSupport.pump(() -> seated(teacher).contains("amy") && room.getOnlineUserVM().getUserCount() == 3, 5000));
        teacher.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        ClassRoomTestSupport.pump(() -> false, 200);
        RecyclerView onSeat = teacher.findViewById(R.id.interactive_up_online_list);
        // The seated list shows the teacher first and then amy, so child 1 is amy's row.
        assertEquals("[tom, amy]", rows(onSeat).toString());

        onSeat.getChildAt(1).findViewById(R.id.kick_out_iv).performClick();
        // The kick icon opens a confirmation dialog whose button does the removal. The wait result
        // is not asserted, so a missing dialog fails on the next line instead.
        ClassRoomTestSupport.pump(() -> ShadowDialog.getLatestDialog() instanceof KickOutTipsDialog, 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.window_kick_out_btn).performClick();

        // the list and the chat count drop her with the room's (throttled) list, within a second or so
        TextView chatCount = teacher.findViewById(R.id.chat_user_count_tv);
        TextView listCount = teacher.findViewById(R.id.user_list_tv);
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.getString(R.string.chat_user_count, 2).contentEquals(chatCount.getText())
                && teacher.getString(R.string.online_user_count, 2).contentEquals(listCount.getText()), 5000));
        // bea was never seated, so after amy leaves only tom holds a seat. The counts of 2 are tom
        // and bea.
        assertEquals("[tom]", seated(teacher).toString());
        assertEquals("[tom]", rows(onSeat).toString());
    }
}
