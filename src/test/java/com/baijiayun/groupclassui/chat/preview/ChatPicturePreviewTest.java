/*
 * Robolectric test of chat pictures between a teacher screen and a student screen, both opened
 * through ClassRoomTestSupport. Setup opens each chat window. `sendPicture` drives the teacher's
 * picker through the shadow activity with a real PNG. Each test pumps the rooms until the
 * student's chat list, or the preview dialogs, reach the expected state within a time limit. One
 * test checks that two quick sends each arrive exactly once; the other follows a picture from the
 * message to its preview and the save dialog.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher sends a picture from the chat window (picked, uploaded, sent); on the student's
 * screen, tapping the picture message opens the full-size preview with the picture, and a long
 * press there offers to save it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPicturePreviewTest {
    private ClassRoomTestSupport support;
    private Activity teacher;
    private Activity student;

    @Before
    public void setUp() throws Exception {
        // Owns both screens and their room; `tearDown` stops it after each test.
        support = new ClassRoomTestSupport();
        teacher = support.openAsTeacher("tom");
        student = support.openAsStudent("amy");
        // Opens the chat windows so that each screen's chat_rv exists before any message is sent.
        teacher.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        student.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        // The condition never holds, so this only lets the rooms run for 300 ms before a test
        // starts.
        ClassRoomTestSupport.pump(() -> false, 300);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static View pictureMessage(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.chat_rv);
        // Forces a layout at 800 x 2000 so the RecyclerView creates its child views. Without it,
        // getChildCount would be 0 and no picture would be found.
        ClassRoomTestSupport.layOut(list, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first message row holding an image view, or null when none is shown yet.
            View picture = list.getChildAt(i).findViewById(R.id.img_msg_iv);
            if (picture != null) return picture;
        }
        return null;
    }

    private static DialogFragment dialog(Activity screen, String tag) {
        // Null until a fragment with this tag has been added.
        return (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks a 40 x 30 PNG of this name in the teacher's picture picker, opened by the empty send button. */
    private static void sendPicture(Activity teacher, String name) throws Exception {
        // with no text typed the send button opens the picture picker
        teacher.findViewById(R.id.text_send_iv).performClick();
        // The picker launch is captured by the shadow instead of starting; it must be a
        // GET_CONTENT intent.
        ShadowActivity.IntentForResult pick = shadowOf(teacher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(teacher.getCacheDir(), name);
        // a real PNG file (the host's Bitmap.compress writes no real image)
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Answers the captured launch as if the user had picked this file.
        shadowOf(teacher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void twoPicturesSentWhileTheFirstIsStillUploadingArriveOnceEach() throws Exception {
        sendPicture(teacher, "first.png");
        // Sent straight after the first, without pumping, so the first is still uploading.
        sendPicture(teacher, "second.png");
        RecyclerView.Adapter<?> theirs = ((RecyclerView) student.findViewById(R.id.chat_rv)).getAdapter();
        // Waits up to 8 s for both messages on the student's side.
        assertTrue(ClassRoomTestSupport.pump(() -> theirs.getItemCount() == 2, 8000));
        // Lets a further second run so that a late duplicate would show up, then checks the count
        // is still 2.
        ClassRoomTestSupport.pump(() -> false, 1000);
        assertEquals(2, theirs.getItemCount());
    }

    @Test
    public void tappingAPictureMessageOpensItsPreview() throws Exception {
        sendPicture(teacher, "board.png");

        assertTrue(ClassRoomTestSupport.pump(() -> pictureMessage(student) != null, 8000));
        // on the sender's screen the sent picture takes the place of its upload placeholder
        assertNotNull(pictureMessage(teacher));
        // Exactly one row: the placeholder was replaced, not joined by a second row.
        assertEquals(1, ((RecyclerView) teacher.findViewById(R.id.chat_rv)).getAdapter().getItemCount());
        pictureMessage(student).performClick();
        // Both the fragment and its dialog must exist before the dialog's views can be looked up.
        assertTrue(ClassRoomTestSupport.pump(() -> dialog(student, "chat_picture") != null
                && dialog(student, "chat_picture").getDialog() != null, 3000));
        ImageView big = dialog(student, "chat_picture").getDialog().findViewById(R.id.lp_dialog_big_picture_img);
        // The full-size picture loads asynchronously, so this waits for a drawable.
        assertTrue(ClassRoomTestSupport.pump(() -> big.getDrawable() != null, 8000));
        // Once the picture is shown, its loading label is gone.
        assertEquals(View.GONE, dialog(student, "chat_picture").getDialog()
                .findViewById(R.id.lp_dialog_big_picture_loading_label).getVisibility());

        big.performLongClick();
        // The save offer is a separate dialog fragment, tagged chat_save_picture.
        assertTrue(ClassRoomTestSupport.pump(() -> dialog(student, "chat_save_picture") != null, 3000));
        assertNotNull(dialog(student, "chat_save_picture").getDialog().findViewById(R.id.dialog_save_pic));
    }
}
