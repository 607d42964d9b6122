/*
 * Clicks the class room's bottom menu buttons and checks the results: router subjects, children of
 * the window container, reminder lines, and the room's speak queue and user counts. Screens are
 * opened through one support object, and enterOther adds plain room clients without a screen.
 * showsLine reads reminder lines. opensUserListWith waits for the room's counts before it opens
 * the user list and reads its labels. tearDown resets RxJava plugins because the last test
 * installs a global error handler, then stops the support object.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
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

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom menu of the class room: chat and user list, microphone and camera, raising a hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomMenuTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        // Resetting here keeps the error handler installed by one test from carrying over into the
        // next test.
        RxJavaPlugins.reset();
        support.stop();
    }

    /**
     * This helper casts every row to ViewGroup and its first child to TextView, so a row of
     * another shape throws ClassCastException instead of being skipped.
     */
    private static boolean showsLine(Activity activity, String text) {
        ViewGroup lines = activity.findViewById(R.id.window_reminder_content);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View label = ((ViewGroup) lines.getChildAt(i)).getChildAt(0);
            if (text.contentEquals(((TextView) label).getText())) return true;
        }
        return false;
    }

    @Test
    public void chatAndUserListOpenAndCloseFromTheMenu() {
        Activity tom = support.openAsTeacher("tom");
        IRouter router = ClassRoomTestSupport.router(tom);
        tom.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        ClassRoomTestSupport.pump(() -> false, 200);
        // The DisplayChat subject holds TRUE once chat opens, and the chat window is placed in the
        // window container.
        assertEquals(Boolean.TRUE, router.getSubjectByKey(EventKey.DisplayChat).getValue());
        assertNotNull(tom.findViewById(R.id.activity_group_class_window_container));
        assertTrue(((ViewGroup) tom.findViewById(R.id.activity_group_class_window_container)).getChildCount() > 0);
        tom.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        ClassRoomTestSupport.pump(() -> false, 200);
        // A second click on the same button closes chat and empties the container.
        assertEquals(0, ((ViewGroup) tom.findViewById(R.id.activity_group_class_window_container)).getChildCount());

        tom.findViewById(R.id.window_bottom_menu_user_list).performClick();
        ClassRoomTestSupport.pump(() -> false, 200);
        assertEquals(Boolean.TRUE, router.getSubjectByKey(EventKey.DisplayUserList).getValue());
        // Only the user list is in the container, so it has exactly one child.
        assertEquals(1, ((ViewGroup) tom.findViewById(R.id.activity_group_class_window_container)).getChildCount());
    }

    @Test
    public void microphoneAndCameraWaitForTheClass() {
        Activity tom = support.openAsTeacher("tom");
        LiveRoom room = ClassRoomTestSupport.router(tom).getLiveRoom();
        tom.findViewById(R.id.window_bottom_mic).performClick();
        // Before the class starts, the mic click only posts a reminder line, and the camera click
        // posts another.
        assertTrue(ClassRoomTestSupport.pump(() -> showsLine(tom, tom.getString(R.string.interactive_class_microphone_class_not_not_start)), 2000));
        tom.findViewById(R.id.window_bottom_camera).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> showsLine(tom, tom.getString(R.string.interactive_class_camera_class_not_start)), 2000));
        assertFalse(room.getRecorder().isAudioAttached());
        // No audio is attached, yet the mic button ends up selected.
        assertTrue(tom.findViewById(R.id.window_bottom_mic).isSelected());
    }

    @Test
    public void aStudentRaisesAHandAndTheTeacherSeesIt() {
        LiveRoom tom = support.enterOther(ClassRoomTestSupport.TEACHER_CODE, "tom");
        List<IMediaModel> applies = new ArrayList<>();
        // Records every speak apply the teacher's client receives, so a later poll can wait for
        // the first one.
        tom.getSpeakQueueVM().getObservableOfSpeakApply().subscribe(applies::add);
        Activity amy = support.openAsStudent("amy");
        // her chat button has no word beside its picture: the picture carries it
        TextView chat = amy.findViewById(R.id.window_bottom_menu_user_chat);
        // Index 0 of getCompoundDrawables is the left drawable. shadowOf gives the resource id it
        // was built from.
        assertEquals(R.drawable.ic_interactive_chat_student_off, shadowOf(chat.getCompoundDrawables()[0]).getCreatedFromResId());
        // before the class a raised hand is refused on the spot
        amy.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> showsLine(amy, amy.getString(R.string.interactive_class_closed_class_not_start_error)), 2000));
        // The teacher's plain client starts the class, and the poll below waits until the
        // student's own room sees it.
        tom.requestClassStart();
        LiveRoom room = ClassRoomTestSupport.router(amy).getLiveRoom();
        assertTrue(ClassRoomTestSupport.pump(room::isClassStarted, 5000));
        // The condition never holds, so this is only a 600 ms wait.
        ClassRoomTestSupport.pump(() -> false, 600);

        amy.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        CountdownCircleView countdown = amy.findViewById(R.id.window_bottom_hand_countdown);
        // The countdown must be visible with a ratio below 1, which shows that it has begun to run
        // down.
        assertTrue(ClassRoomTestSupport.pump(() -> countdown.getVisibility() == View.VISIBLE && countdown.getRatio() < 1f, 3000));
        assertTrue(ClassRoomTestSupport.pump(() -> !applies.isEmpty(), 5000));
        assertEquals("amy", applies.get(0).getUser().getName());
    }

    @Test
    public void aStudentLowersHerHandAndTheOtherHandStaysUp() {
        Activity tom = support.openAsTeacher("tom");
        Activity amy = support.openAsStudent("amy");
        Activity bea = support.openAsStudent("bea");
        List<Object> reminders = new ArrayList<>();
        for (Activity screen : new Activity[]{tom, amy, bea}) {
            // Collects every reminder from all three screens in one list, so the test can check
            // afterwards that no close or deny-limit message was sent.
            ClassRoomTestSupport.router(screen).getSubjectByKey(EventKey.ReminderMessage).subscribe(reminders::add);
        }
        LiveRoom room = ClassRoomTestSupport.router(tom).getLiveRoom();
        room.requestClassStart();
        assertTrue(ClassRoomTestSupport.pump(() -> ClassRoomTestSupport.router(bea).getLiveRoom().isClassStarted(), 5000));
        ClassRoomTestSupport.pump(() -> false, 600);
        amy.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        bea.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        // Both raised hands must reach the teacher's apply list before amy taps again.
        assertTrue(ClassRoomTestSupport.pump(() -> room.getSpeakQueueVM().getApplyList().size() == 2, 5000));
        ClassRoomTestSupport.pump(() -> false, 600); // the hand button takes one tap each half second

        // amy's second tap lowers her hand, and bea's apply must stay in the list.
        amy.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> room.getSpeakQueueVM().getApplyList().size() == 1, 5000));
        ClassRoomTestSupport.pump(() -> false, 500);
        // The apply list is mapped to names, so the printed list must be exactly "[bea]".
        assertEquals("[bea]", room.getSpeakQueueVM().getApplyList().stream().map(u -> u.getName()).collect(java.util.stream.Collectors.toList()).toString());
        assertFalse(reminders.contains(tom.getString(R.string.interactive_class_closed_by_server)));
        assertFalse(reminders.contains(tom.getString(R.string.interactive_class_speak_apply_deny_limit)));
    }

    @Test
    public void theUserListOpensWithItsCountsWhileStudentsComeAndGo() {
        List<Throwable> crashes = new ArrayList<>(); // errors no subscriber takes end the app on a device
        // Unhandled RxJava errors are collected here instead of being thrown, and tearDown removes
        // the handler again.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Activity tom = support.openAsTeacher("tom");
        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "bea");
        // Counts traced: with two students the list shows 3 online and 2 off seat. After amy quits
        // it shows 2 and 1, and after cat joins it shows 3 and 2 again.
        opensUserListWith(tom, 2);
        amy.quitRoom();
        opensUserListWith(tom, 1);
        support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "cat");
        opensUserListWith(tom, 2);
        // No error may reach the global handler during any of the three openings.
        assertEquals(new ArrayList<>(), crashes);
    }

    /** Opens the user list once the room holds the teacher and that many students, reads its counts, closes it. */
    private static void opensUserListWith(Activity tom, int students) {
        LiveRoom room = ClassRoomTestSupport.router(tom).getLiveRoom();
        // Waits for an online count of students + 1, counting the teacher, and an off-seat list of
        // exactly the students, because the window reads the counts when it opens.
        assertTrue(ClassRoomTestSupport.pump(() -> room.getOnlineUserVM().getUserCount() == students + 1
                && room.getOnlineUserVM().getUnActiveUserList().size() == students, 5000));
        tom.findViewById(R.id.window_bottom_menu_user_list).performClick();
        ClassRoomTestSupport.pump(() -> false, 200);
        // Here online_user_count is formatted with an int, and un_active_user gives the off-seat
        // label.
        assertEquals(tom.getString(R.string.online_user_count, students + 1), ((TextView) tom.findViewById(R.id.user_list_tv)).getText().toString());
        assertEquals(tom.getString(R.string.un_active_user, students), ((TextView) tom.findViewById(R.id.interactive_class_online_down_text)).getText().toString());
        // Closes the list with the same button, so the next call reopens it and reads fresh
        // counts.
        tom.findViewById(R.id.window_bottom_menu_user_list).performClick();
    }
}
