/*
 * Runs a whole answer sheet between a teacher screen and a student screen. The teacher starts
 * class, opens the answerer from the toolbox, marks the second of four options and publishes. The
 * student picks B and submits, and her submit button turns to the modify label. Ending the sheet
 * on the teacher's side fills in the result text and the record list, while the student's sheet
 * shows a closing tip with submit disabled. Each cross-screen step is polled with pump, since the
 * room delivers changes asynchronously.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The teacher publishes an answer sheet from the toolbox with B as the right option; the student
 * chooses B and submits; when the teacher ends the sheet the result shows one vote for B.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerSheetTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void studentAnswerReachesTheTeachersResult() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        // A never-true condition makes pump idle the whole 500 ms, so the class start settles
        // before the toolbox opens.
        ClassRoomTestSupport.pump(() -> false, 500);
        teacher.findViewById(R.id.activity_toolbar_box).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_toolbox_answerer) != null, 2000));
        teacher.findViewById(R.id.window_toolbox_answerer).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.ll_teacher_options) != null, 2000));

        ViewGroup options = teacher.findViewById(R.id.ll_teacher_options);
        // Four options, A to D; index 1 is B, marked as the right one.
        assertEquals(4, options.getChildCount());
        options.getChildAt(1).performClick();
        teacher.findViewById(R.id.tv_answer_publish).performClick();

        assertTrue(ClassRoomTestSupport.pump(() -> student.findViewById(R.id.ll_options_container) != null, 5000));
        ViewGroup rows = student.findViewById(R.id.ll_options_container);
        // The student's options sit in rows; B is the second child of the first row.
        View optionB = ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals("B", ((TextView) optionB.findViewById(R.id.tv_option)).getText().toString());
        // The tap goes to the option's text view, and the check mark must turn visible.
        optionB.findViewById(R.id.tv_option).performClick();
        assertEquals(View.VISIBLE, optionB.findViewById(R.id.iv_check).getVisibility());
        student.findViewById(R.id.tv_submit).performClick();
        // After submit, the button's text switches to the modify string, which shows that the
        // answer was taken.
        assertTrue(ClassRoomTestSupport.pump(() -> student.getString(R.string.interactive_class_answerer_modify)
                .equals(((TextView) student.findViewById(R.id.tv_submit)).getText().toString()), 3000));
        // Idles 500 ms so the submission settles before the teacher ends the sheet.
        ClassRoomTestSupport.pump(() -> false, 500);

        teacher.findViewById(R.id.tv_answer_end).performClick();
        TextView result = teacher.findViewById(R.id.tv_answer_result);
        assertTrue(ClassRoomTestSupport.pump(() -> result.getText().toString().contains("B √: 1"), 5000));
        // One line per option with its count; the right option carries a check mark.
        assertEquals("A: 0\nB √: 1\nC: 0\nD: 0", result.getText().toString());
        ListView records = teacher.findViewById(R.id.lv_answer_record);
        // One record, for the one student who answered.
        assertEquals(1, records.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, here for amy.
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("amy", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("B ", ((TextView) row.findViewById(R.id.tv_selected)).getText().toString());
        // the student's sheet counts down to closing: the answer can no longer be changed
        assertTrue(ClassRoomTestSupport.pump(() -> student.findViewById(R.id.tv_close_tip).getVisibility() == View.VISIBLE
                && !student.findViewById(R.id.tv_submit).isEnabled(), 3000));
    }
}
