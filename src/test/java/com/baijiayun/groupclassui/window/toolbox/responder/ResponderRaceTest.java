/*
 * Plays one answer race from start to finish. The teacher opens the responder from the toolbox and
 * publishes it. The student's rob button is found by its type anywhere in her window. She taps it,
 * and after a pause the teacher ends the race. The teacher's winner label must then show her name
 * with an icon, and her button must switch to the win drawable. Each wait polls with a time limit,
 * so the checks depend on the order of publish, rob, then finish.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher starts the answer racer from the toolbox; the student's screen shows the rob button,
 * the student taps it, and when the teacher ends the race the teacher's window crowns the student
 * and the student's button shows the win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class ResponderRaceTest {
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
     * Searches depth-first from root and returns the first ResponderRobButton in child order. It
     * finds the button by type, not by id, and returns null when there is none, so a pump
     * condition can poll it until the button appears.
     */
    private static ResponderRobButton robButton(View root) {
        if (root instanceof ResponderRobButton) return (ResponderRobButton) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ResponderRobButton found = robButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theStudentWhoRobsIsCrowned() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        ClassRoomTestSupport.pump(() -> false, 500);
        // Here the toolbox is opened with the toolbar button's real tap, not by pushing the event
        // key.
        teacher.findViewById(R.id.activity_toolbar_box).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_toolbox_responder) != null, 2000));
        teacher.findViewById(R.id.window_toolbox_responder).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.responder_publish_btn) != null, 2000));
        teacher.findViewById(R.id.responder_publish_btn).performClick();
        // Once the finish button is visible on the teacher's side, the race is published there.
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.responder_finish_btn).getVisibility() == View.VISIBLE, 3000));

        View decor = student.getWindow().getDecorView();
        // The search starts from the decor view, so the button is found wherever in the student's
        // window it is attached.
        assertTrue(ClassRoomTestSupport.pump(() -> robButton(decor) != null, 5000));
        ResponderRobButton rob = robButton(decor);
        rob.performClick();
        // The drawable switches to the submit image right after the tap, with no pump.
        // Robolectric's shadow tells which resource id the drawable was made from.
        assertEquals(R.drawable.ic_responder_rob_submit, shadowOf(rob.getDrawable()).getCreatedFromResId());
        // Gives the rob time to reach the teacher before the race is finished.
        ClassRoomTestSupport.pump(() -> false, 500);

        teacher.findViewById(R.id.responder_finish_btn).performClick();
        TextView winner = teacher.findViewById(R.id.responder_bingo_user_tv);
        // The label's text is a CharSequence, so it is compared with contentEquals, and the label
        // must also be visible.
        assertTrue(ClassRoomTestSupport.pump(() -> winner.getVisibility() == View.VISIBLE
                && "amy".contentEquals(winner.getText()), 5000));
        // The label's left compound drawable must be set next to the winner's name.
        assertNotNull(winner.getCompoundDrawables()[0]);
        // The student's button changes to the win drawable only once the result arrives, so this
        // is polled as well.
        assertTrue(ClassRoomTestSupport.pump(() -> shadowOf(rob.getDrawable()).getCreatedFromResId()
                == R.drawable.ic_responder_rob_win, 3000));
    }
}
