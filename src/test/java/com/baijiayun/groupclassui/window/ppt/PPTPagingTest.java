package com.baijiayun.groupclassui.window.ppt;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A document's pages: the teacher turns the pages of an open PPT window, the student's window
 * follows. The assistant opens the document: a window the teacher opens from the courseware
 * manager shows only on the others' screens (the live-room stand-in sends a broadcast back to
 * everyone but its sender).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class PPTPagingTest {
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

    private static PPTWindow window(Activity activity) {
        SyncContainer sync = activity.findViewById(R.id.activity_group_class_sync_container);
        return sync.getPPTWindows().peek();
    }

    private static String pageLabel(Activity activity) {
        PPTWindow window = window(activity);
        return window == null ? null : ((TextView) window.getView().findViewById(R.id.window_center_pageNumber)).getText().toString();
    }

    @Test
    public void theStudentsWindowFollowsTheTeachersPage() {
        // the assistant adds a three-page document and opens it for the room
        LiveRoom ann = support.enterOther(ClassRoomTestSupport.ASSISTANT_CODE, "ann");
        ann.getDocListVM().addDocument("77", ".pdf", "lesson.pdf", 800, 600,
                support.server.url() + "files/lesson", null, 3, true, null);
        assertTrue(pump(() -> ann.getDocListVM().getDocList().size() > 1, 5000));
        String docId = ann.getDocListVM().getDocList().get(1).docId;
        LPDocViewElementModel view = new LPDocViewElementModel();
        view.docId = docId;
        view.x = view.y = "0";
        view.width = view.height = "0.5";
        LPDocViewUpdateModel open = new LPDocViewUpdateModel();
        open.docId = docId;
        open.action = "add";
        open.all = new ArrayList<>(Collections.singletonList(view));
        ann.getDocListVM().requestDocViewUpdate(open);
        assertTrue(pump(() -> pageLabel(teacher) != null && pageLabel(student) != null, 5000));

        View next = window(teacher).getView().findViewById(R.id.window_titled_next_page);
        // each turn after the room has echoed the one before
        next.performClick();
        assertTrue(pump(() -> "2/3".equals(pageLabel(student)), 5000));
        pump(() -> false, 300);
        next.performClick();
        assertTrue(pump(() -> "3/3".equals(pageLabel(student)), 5000));
        pump(() -> false, 300);
        window(teacher).getView().findViewById(R.id.window_titled_prev_page).performClick();
        assertTrue(pump(() -> "2/3".equals(pageLabel(student)), 5000));
        assertEquals("2/3", pageLabel(teacher));

        // closed and opened again, the document opens at the page it was left on
        open.action = "remove";
        open.all = new ArrayList<>();
        ann.getDocListVM().requestDocViewUpdate(open);
        assertTrue(pump(() -> window(student) == null, 5000));
        open.action = "add";
        open.all = new ArrayList<>(Collections.singletonList(view));
        ann.getDocListVM().requestDocViewUpdate(open);
        assertTrue(pump(() -> "2/3".equals(pageLabel(student)), 5000));
    }
}
