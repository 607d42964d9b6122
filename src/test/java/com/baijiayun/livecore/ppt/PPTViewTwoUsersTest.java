package com.baijiayun.livecore.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.baijiayun.livecore.LiveRoomStandInSupport.pump;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.baijiayun.livecore.LiveRoomStandInSupport;

/**
 * Two users of one stand-in room, each with a PPTView on the room's whiteboard as the class room
 * builds it: what the teacher draws (and clears) shows on the student's board, and the teacher's
 * page turn turns the student's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPTViewTwoUsersTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        support.server.room(9, "room nine").webrtcType = 0;
        support.server.addCode("t9", 9, 1);
        support.server.addCode("s9", 9, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void drawingAndPageTurnReachTheOtherUser() {
        LiveRoom teacherRoom = support.enter("t9", "tom");
        LiveRoom studentRoom = support.enter("s9", "amy");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PPTView teacher = boardOf(activity, teacherRoom, root);
        PPTView student = boardOf(activity, studentRoom, root);
        activity.setContentView(root);
        teacher.setShapeType(LPConstants.ShapeType.Doodle);
        teacher.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        pump(() -> page(student, 0) != null && page(student, 0).getCurrentWidth() > 0, 5000);

        WhiteboardView drawn = page(teacher, 0);
        assertNotNull(drawn);
        assertTrue(page(student, 0).isShapeListEmpty());
        stroke(drawn, 40, 40, 200, 120);
        assertFalse("the stroke stays on the teacher's board", drawn.isShapeListEmpty());
        assertTrue("the stroke reaches the student's board",
                pump(() -> !page(student, 0).isShapeListEmpty(), 5000));
        teacher.eraseAllShapes();
        assertTrue("clearing the page clears it for the student",
                pump(() -> page(student, 0).isShapeListEmpty(), 5000));

        // a second whiteboard page, then the teacher turns to it
        teacher.addPPTWhiteboardPage();
        assertTrue(pump(() -> teacher.getTotalPageNumber() == 2 && student.getTotalPageNumber() == 2, 5000));
        teacher.gotoNextPage();
        assertTrue("the student's board follows the page turn",
                pump(() -> student.getCurrentPageIndex() == 1, 5000));
        assertEquals(1, teacher.getCurrentPageIndex());
        assertEquals(1, ((BoardViewPager) student.getChildAt(0)).getCurrentItem());
    }

    private static PPTView boardOf(Activity activity, LiveRoom room, LinearLayout root) {
        PPTView view = new PPTView(activity);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // as the class room's PPT window does for the whiteboard document
        view.attachLiveRoom(room);
        view.initPCParams("0");
        view.initDocList(room.getDocListVM().getDocList());
        return view;
    }

    private static WhiteboardView page(PPTView view, int index) {
        View pager = view.getChildAt(0);
        return pager == null ? null : (WhiteboardView) pager.findViewWithTag(index);
    }

    private static void stroke(View board, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
