/*
 * Tests the teacher's timer form and the publish that follows. Each digit field is set by setText,
 * and the publish button's enabled state is read at once, with no pump. This shows that a digit
 * change updates the button right away. The rule is that the button is enabled only when all four
 * digits are filled and their time is above zero. After publishing, the student's timer must show
 * the same minute and second digits, and the teacher's button must offer to revoke.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's class timer from the toolbox: publish is allowed only with all four digits set
 * and a time above zero; a published timer shows on the student's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassTimerTest {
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
     * Returns null when the view is missing, so assertEquals reports a missing view instead of
     * throwing a NullPointerException.
     */
    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void publishNeedsEveryDigitAndReachesTheStudent() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        ClassRoomTestSupport.pump(() -> false, 500);
        // the toolbar's toolbox button emits this key (ToolbarWindow)
        ClassRoomTestSupport.router(teacher).getSubjectByKey(EventKey.ToolBox).onNext(true);
        // The result is not asserted here; if the timer entry never appears, the next line fails.
        ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_toolbox_timer) != null, 2000);
        teacher.findViewById(R.id.window_toolbox_timer).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.tv_publish) != null, 2000));

        CheckedTextView publish = teacher.findViewById(R.id.tv_publish);
        EditText secondLow = teacher.findViewById(R.id.et_second_low);
        // The low seconds digit is emptied first, so that one of the four fields stays blank while
        // the other three are filled.
        secondLow.setText("");
        ((EditText) teacher.findViewById(R.id.et_min_high)).setText("0");
        ((EditText) teacher.findViewById(R.id.et_min_low)).setText("2");
        ((EditText) teacher.findViewById(R.id.et_second_high)).setText("3");
        assertFalse(publish.isEnabled());
        // With "0" in that field, the digits read 0, 2, 3 and 0, a time of 02:30, which is above
        // zero, so publish becomes enabled.
        secondLow.setText("0");
        assertTrue(publish.isEnabled());
        // 00:00 is no time to count down
        ((EditText) teacher.findViewById(R.id.et_min_low)).setText("0");
        ((EditText) teacher.findViewById(R.id.et_second_high)).setText("0");
        assertFalse(publish.isEnabled());
        ((EditText) teacher.findViewById(R.id.et_min_low)).setText("2");
        ((EditText) teacher.findViewById(R.id.et_second_high)).setText("3");
        // Putting back 2 and 3 makes 02:30 again, and the button enables again.
        assertTrue(publish.isEnabled());

        publish.performClick();
        // The student's timer views appear only after the publish arrives.
        assertTrue(ClassRoomTestSupport.pump(() -> student.findViewById(R.id.tv_min_low) != null, 5000));
        // The student's screen shows each digit in its own view. The minute low digit must be 2
        // and the second high digit must be 3.
        assertEquals("2", text(student, R.id.tv_min_low));
        assertEquals("3", text(student, R.id.tv_second_high));
        // After publishing, the teacher's button text turns to the revoke string.
        assertEquals(teacher.getString(R.string.interactive_class_timer_revoke), publish.getText().toString());
    }
}
