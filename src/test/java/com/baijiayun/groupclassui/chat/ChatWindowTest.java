/*
 * Runs one room with two screens, a teacher and a student, and checks two things. A message typed
 * and sent on the teacher's chat window appears in the student's chat list. The teacher's
 * forbid-all checkbox switches the student's input to TYPE_NULL, shows the forbidden hint and
 * makes the send button unclickable. messages() lays out the student's chat list by hand and reads
 * the text of each message row.
 */
package com.baijiayun.groupclassui.chat;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.ChatMessageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat between two screens of one room: what the teacher sends shows in the student's chat
 * window, and the teacher's "forbid all" locks the student's input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatWindowTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static List<String> messages(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.chat_rv);
        // The test host lays out no frames, so the RecyclerView would have no child rows until it
        // is measured and laid out at 800 x 2000.
        ClassRoomTestSupport.layOut(list, 800, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that have no chat_message_view are skipped, so only text messages end up in the
            // list.
            ChatMessageView message = list.getChildAt(i).findViewById(R.id.chat_message_view);
            if (message != null) texts.add(message.getMessage());
        }
        return texts;
    }

    @Test
    public void sentTextReachesTheOtherScreenAndForbidAllLocksTheStudent() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        student.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        // The condition is never true, so this runs the looper for the full 300 ms while both chat
        // windows finish opening.
        ClassRoomTestSupport.pump(() -> false, 300);

        EditText input = teacher.findViewById(R.id.chat_editText);
        input.setText("open page 12");
        teacher.findViewById(R.id.text_send_iv).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> messages(student).contains("open page 12"), 5000));
        // Exactly one message: the teacher's text, with nothing else in the student's list.
        assertEquals("[open page 12]", messages(student).toString());
        // A successful send clears the teacher's input.
        assertEquals("", input.getText().toString());

        EditText studentInput = student.findViewById(R.id.chat_editText);
        assertEquals(InputType.TYPE_CLASS_TEXT, studentInput.getInputType());
        ((CheckBox) teacher.findViewById(R.id.chat_forbidden_cb)).setChecked(true);
        // The lock travels through the server to the student's screen, so the test waits up to 5 s
        // for the input type to become TYPE_NULL.
        assertTrue(ClassRoomTestSupport.pump(() -> studentInput.getInputType() == InputType.TYPE_NULL, 5000));
        assertEquals(student.getString(R.string.already_forbid_chat), studentInput.getHint().toString());
        assertTrue(!student.findViewById(R.id.text_send_iv).isClickable());
    }
}
