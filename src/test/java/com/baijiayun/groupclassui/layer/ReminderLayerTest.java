/*
 * Runs a teacher screen and a student screen against a room built by the support object. setUp
 * creates a new support object and tearDown stops it, so every test starts from a fresh room.
 * showsLine scans the reminder container row by row. The teacher test polls showsLine with pump
 * while another client enters, the class starts and that client quits.
 */
package com.baijiayun.groupclassui.layer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reminder layer of the teacher's screen: the class start button and the lines telling who
 * came and went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderLayerTest {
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
     * Matches only rows that are view groups whose first child is a TextView with exactly this
     * text. Rows of any other shape are skipped instead of failing, and an empty container gives
     * false.
     */
    static boolean showsLine(Activity activity, String text) {
        ViewGroup lines = activity.findViewById(R.id.window_reminder_content);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View line = lines.getChildAt(i);
            if (line instanceof ViewGroup && ((ViewGroup) line).getChildAt(0) instanceof TextView
                    && text.contentEquals(((TextView) ((ViewGroup) line).getChildAt(0)).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTeacherStartsTheClassAndSeesAStudentComeAndGo() {
        Activity teacher = support.openAsTeacher("tom");
        View start = teacher.findViewById(R.id.interactive_class_start_class);
        assertNotNull(start);

        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        // The expected text has two spaces between the name and the words after it, so a line
        // built with one space would not match.
        assertTrue(ClassRoomTestSupport.pump(() -> showsLine(teacher, "amy  进入教室"), 5000));

        start.performClick();
        // After the click the start button is gone from the view tree, so findViewById returns
        // null. The other client's room must then report the class as started within 5000 ms.
        assertNull(teacher.findViewById(R.id.interactive_class_start_class));
        assertTrue(ClassRoomTestSupport.pump(amy::isClassStarted, 5000));

        amy.quitRoom();
        assertTrue(ClassRoomTestSupport.pump(() -> showsLine(teacher, "amy  离开教室"), 5000));
    }

    @Test
    public void aStudentGetsNoStartButton() {
        Activity amy = support.openAsStudent("amy");
        assertNull(amy.findViewById(R.id.interactive_class_start_class));
        // The student screen has no start button, so nothing starts the class here.
        assertFalse(ClassRoomTestSupport.router(amy).getLiveRoom().isClassStarted());
    }
}
