/*
 * Plays one small blackboard round across two screens. The room seats the student, and the teacher
 * sets a five-second countdown and publishes. The student's own board is found among all
 * WhiteboardViews by its doc id, which equals her user number. She draws one brush stroke on it
 * and submits. The teacher's submit list must then show a check on her row. Tapping that row must
 * show her as the page owner, with exactly one shape on her board. The helpers return null while
 * their views are missing, so pump conditions can poll them safely.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.blackboard.BoardScreen;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A small blackboard round: the teacher seats the student and hands the board out with a
 * countdown; the student draws a stroke and submits; the teacher's list marks her as submitted and
 * her page shows her stroke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class SmallBlackboardRoundTest {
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
     * Appends every WhiteboardView under root to out, depth-first in child order. A board that
     * holds children is still searched below itself.
     */
    private static void boards(View root, List<WhiteboardView> out) {
        if (root instanceof WhiteboardView) out.add((WhiteboardView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) boards(((ViewGroup) root).getChildAt(i), out);
        }
    }

    /** The small board of layer on the screen (a small blackboard page), or null. */
    private static WhiteboardView board(Activity screen, String layer) {
        // Collects every board in the content container and returns the first one whose doc id
        // equals layer. If the container is not there yet, the search finds nothing and the method
        // returns null.
        List<WhiteboardView> all = new ArrayList<>();
        boards(screen.findViewById(R.id.sbb_window_content_container), all);
        for (WhiteboardView board : all) if (layer.equals(board.getDocId())) return board;
        return null;
    }

    /** The teacher's row of name in the submit list, or null. */
    private static View row(Activity screen, String name) {
        // The list is null until the submit list window exists.
        RecyclerView list = screen.findViewById(R.id.sbb_window_commit_status_rl);
        if (list == null) return null;
        // Forces a 300 by 600 layout, because a RecyclerView makes its row children only when it
        // is laid out. Only rows that fit in those 600 px are searched.
        ClassRoomTestSupport.layOut(list, 300, 600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row is expected to hold the name TextView, and the name is matched by its
            // content.
            if (name.contentEquals(((TextView) row.findViewById(R.id.sbb_commit_student_name)).getText())) return row;
        }
        return null;
    }

    @Test
    public void studentsBoardReachesTheTeacher() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        // the small blackboard goes to users on seat: the teacher seats amy from the user list
        // seating from the user list is OnlineUserSeatTest's; here the room seats her
        ClassRoomTestSupport.router(teacher).getLiveRoom().getOnlineUserVM().requestAddActiveUser(ClassRoomTestSupport.router(student).getLiveRoom().getCurrentUser());
        // Lets the seating reach both screens before the toolbox opens.
        ClassRoomTestSupport.pump(() -> false, 1000);

        teacher.findViewById(R.id.activity_toolbar_box).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_toolbox_small_blackboard) != null, 2000));
        teacher.findViewById(R.id.window_toolbox_small_blackboard).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.sbb_publish_btn) != null, 3000));
        ((EditText) teacher.findViewById(R.id.ssb_count_down_et)).setText("5");
        teacher.findViewById(R.id.sbb_publish_btn).performClick();

        assertTrue(ClassRoomTestSupport.pump(() -> student.findViewById(R.id.sbb_commit_btn) != null, 5000));
        // Her user number is the doc id of her own page on both screens.
        String amy = ClassRoomTestSupport.router(student).getLiveRoom().getCurrentUser().getNumber();
        // Waits for a width above zero, so that the stroke's coordinates fall on a board that has
        // been laid out.
        assertTrue(ClassRoomTestSupport.pump(() -> board(student, amy) != null && board(student, amy).getWidth() > 0, 3000));
        WhiteboardView mine = board(student, amy);
        // The brush is picked from the student's toolbar before stroking, so the drag draws a
        // shape.
        BoardScreen.click(BoardScreen.toolbar(student), R.id.activity_toolbar_brush);
        // A stroke from (20, 20) to (120, 80) on her board. The teacher's copy of her page must
        // later hold exactly this one shape.
        BoardScreen.stroke(mine, 20, 20, 120, 80);
        View commit = student.findViewById(R.id.sbb_commit_btn);
        commit.performClick();
        // The submit button is disabled right after the click, with no pump, so it cannot be
        // submitted a second time.
        assertFalse(commit.isEnabled());

        // A visible check icon on her row marks her page as received.
        assertTrue(ClassRoomTestSupport.pump(() -> row(teacher, "amy") != null
                && row(teacher, "amy").findViewById(R.id.sbb_commit_item_check_iv).getVisibility() == View.VISIBLE, 5000));
        row(teacher, "amy").performClick();
        // The expected text is built from the same format string with "amy", so it does not depend
        // on the wording of the string.
        assertEquals(teacher.getString(R.string.sbb_current_page_owner, "amy"),
                ((TextView) teacher.findViewById(R.id.sbb_current_page_owner_tv)).getText().toString());
        // Polls until the teacher's copy of her page exists and holds one shape.
        assertTrue(ClassRoomTestSupport.pump(() -> board(teacher, amy) != null
                && BoardScreen.shapes(board(teacher, amy)).size() == 1, 5000));
    }
}
