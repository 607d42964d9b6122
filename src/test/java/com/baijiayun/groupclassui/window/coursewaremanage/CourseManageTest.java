/*
 * Robolectric tests that open a teacher and a student screen on one room and drive the courseware
 * manager by touch. The first test has an assistant add a document through the doc-list view
 * model. It then opens the manager from the teacher's toolbar and taps the document's icon, which
 * puts a PPT window in the student's SyncContainer, and deletes the document in multi-choice mode.
 * The second test builds a two-page PDF with PDFBox, returns it as the file picker's result, and
 * waits for the first page's image to show on both screens' whiteboards. setUp opens both screens
 * before each test, and tearDown stops the support.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;


import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static com.baijiayun.groupclassui.ClassRoomTestSupport.router;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.click;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courseware manager: the teacher adds a document, opens it for the room (its page images on both screens) and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class CourseManageTest {
    private ClassRoomTestSupport support;
    private Activity teacher;
    private Activity student;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
        teacher = support.openAsTeacher("tom");
        student = support.openAsStudent("amy");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Looks in that screen's own live-room doc list for an exact name, so it shows whether an add
     * or a delete has reached that screen. A document has one entry per page, which is why the
     * upload test counts entries.
     */
    private static boolean hasDoc(Activity activity, String name) {
        for (LPDocListViewModel.DocModel doc : router(activity).getLiveRoom().getDocListVM().getDocList()) {
            if (name.equals(doc.name)) return true;
        }
        return false;
    }

    /**
     * Gives the first icon of the first icon row, or null when the list holds only its title; the
     * delete step waits for that null.
     */
    private static View docIcon(View manager) {
        ViewGroup list = manager.findViewById(R.id.window_courseware_document_layout);
        // the title, then rows of icons
        return list.getChildCount() > 1 ? ((ViewGroup) list.getChildAt(1)).getChildAt(0) : null;
    }

    /**
     * Dispatches a real down then an up 50 ms later at (5, 5) instead of performClick, so the
     * view's own touch handling sees the gesture.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);   // past the double-tap wait
    }

    @Test
    public void theManagerListsOpensAndDeletesTheRoomsDocuments() {
        // a document the assistant put into the room
        support.enterOther(ClassRoomTestSupport.ASSISTANT_CODE, "ann").getDocListVM().addDocument("77", ".pdf",
                "lesson.pdf", 800, 600, support.server.url() + "files/lesson", null, 2, true, null);
        // Both screens must list the document before the manager opens, or the teacher's manager
        // would have no icon to tap.
        assertTrue(pump(() -> hasDoc(student, "lesson.pdf") && hasDoc(teacher, "lesson.pdf"), 5000));

        click(toolbar(teacher), R.id.activity_toolbar_courseware);
        ShadowLooper.idleMainLooper();
        // The manager is reached through the root of its document list, so later clicks and
        // docIcon search the whole window.
        View manager = teacher.findViewById(R.id.window_courseware_document_layout).getRootView();
        View icon = docIcon(manager);
        // The name label is the icon's third child; "lesson.pdf" is cut to its first three
        // characters, then an ellipsis and a fixed suffix.
        assertEquals("les...略", ((TextView) ((ViewGroup) icon).getChildAt(2)).getText().toString());

        // a tap opens it on both screens
        tap(icon);
        // The student's sync container holds the PPT windows opened for the room; exactly one
        // means the teacher's tap reached her.
        SyncContainer studentBoard = student.findViewById(R.id.activity_group_class_sync_container);
        assertTrue(pump(() -> studentBoard.getPPTWindows().size() == 1, 5000));

        // delete: pick it in multi-choice mode
        click(manager, R.id.window_courseware_multi_choice);
        tap(docIcon(manager));
        click(manager, R.id.window_courseware_delete);
        // Deletion is checked in order: the entry leaves the student's list, her window closes,
        // then the teacher's manager redraws with no icon.
        assertTrue(pump(() -> !hasDoc(student, "lesson.pdf"), 5000));
        assertTrue(pump(() -> studentBoard.getPPTWindows().isEmpty(), 5000));
        assertTrue(pump(() -> docIcon(manager) == null, 2000));
    }

    /** Whether a page of the screen's open document shows an image of width x height. */
    private static boolean pageShown(View root, int width, int height) {
        // Walks the view tree depth-first and returns at the first WhiteboardView whose current
        // size matches; a board of another size does not stop the search, so any page on the
        // screen counts.
        if (root instanceof WhiteboardView) {
            return ((WhiteboardView) root).getCurrentWidth() == width && ((WhiteboardView) root).getCurrentHeight() == height;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (pageShown(((ViewGroup) root).getChildAt(i), width, height)) return true;
            }
        }
        return false;
    }

    @Test
    public void anUploadedDocumentJoinsTheListWithItsPagesWhoseImagesShowOnBothScreens() throws Exception {
        // The file goes in the teacher's cache directory, so Uri.fromFile gives a file URI that
        // the picker's result can carry.
        File pdf = new File(teacher.getCacheDir(), "notes.pdf");
        try (PDDocument notes = new PDDocument()) {
            // Two A6 pages, so the room should list two entries under the one name.
            notes.addPage(new PDPage(PDRectangle.A6));
            notes.addPage(new PDPage(PDRectangle.A6));
            notes.save(pdf);
        }
        click(toolbar(teacher), R.id.activity_toolbar_courseware);
        ShadowLooper.idleMainLooper();
        View manager = teacher.findViewById(R.id.window_courseware_document_layout).getRootView();
        // the teacher picks the file in the system's file picker
        click(manager, R.id.window_courseware_add_static_courseware);
        ShadowLooper.idleMainLooper();
        // Robolectric records the activity started for result; its intent must be a GET_CONTENT
        // picker, and receiveResult hands the chosen file back as if the user had picked it.
        Intent picker = shadowOf(teacher).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(teacher).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        assertTrue(pump(() -> hasDoc(student, "notes.pdf"), 10000));
        // Counts entries named notes.pdf, one per page, so the two pages give 2.
        int pages = 0;
        for (LPDocListViewModel.DocModel doc : router(student).getLiveRoom().getDocListVM().getDocList()) {
            if ("notes.pdf".equals(doc.name)) pages++;
        }
        assertEquals(2, pages);
        // the upload's icon (progress bar first) gives way to the document's (name third)
        assertTrue(pump(() -> docIcon(manager) != null && ((ViewGroup) docIcon(manager)).getChildAt(2) instanceof TextView, 2000));
        assertEquals("not...略", ((TextView) ((ViewGroup) docIcon(manager)).getChildAt(2)).getText().toString());

        // opened for the room, its first page's image (A6 at 72 dpi: 297 x 419) comes on both screens
        tap(docIcon(manager));
        // A6 is 105 x 148 mm; at 72 points per inch that is 297.6 x 419.5, truncated to 297 x 419.
        // Both screens' decor views are searched.
        assertTrue(pump(() -> pageShown(student.getWindow().getDecorView(), 297, 419)
                && pageShown(teacher.getWindow().getDecorView(), 297, 419), 10000));
    }
}
