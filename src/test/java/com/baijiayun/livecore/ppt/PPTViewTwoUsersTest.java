/*
 * Enters one room as teacher and as student, and attaches each LiveRoom to its own PPTView in one
 * activity, with the two views stacked and sharing the height. Each test waits until the
 * whiteboard pages are laid out. It then drives the teacher's page with synthetic touch events and
 * pumps the main looper until the student's page shows the same change. page finds a page view
 * inside the PPTView's first child by its index tag. text reads the board's private shape list by
 * reflection to find the first text shape.
 */
package com.baijiayun.livecore.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.baijiayun.livecore.LiveRoomStandInSupport.pump;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import com.baijiayun.livecore.LiveRoomStandInSupport;

/**
 * Two users of one stand-in room, each with a PPTView on the room's whiteboard as the class room
 * builds it: what the teacher draws (and clears) shows on the student's board, and the teacher's
 * page turn turns the student's page; a text the teacher selects and draws out grows for both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPTViewTwoUsersTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        // Room 9 gets webrtcType 0 before anyone enters; users are entered inside each test.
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
        // A real activity is needed so the boards are attached to a window and get a size.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PPTView teacher = boardOf(activity, teacherRoom, root);
        PPTView student = boardOf(activity, studentRoom, root);
        // The content view is set only after both boards are added, so they are laid out together.
        activity.setContentView(root);
        teacher.setShapeType(LPConstants.ShapeType.Doodle);
        teacher.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        // Waits until the student's first page exists and has a width, so strokes have a laid-out
        // board to land on. The result is not asserted.
        pump(() -> page(student, 0) != null && page(student, 0).getCurrentWidth() > 0, 5000);

        WhiteboardView drawn = page(teacher, 0);
        assertNotNull(drawn);
        assertTrue(page(student, 0).isShapeListEmpty());
        // A doodle from (40,40) to (200,120) on the teacher's page 0.
        stroke(drawn, 40, 40, 200, 120);
        assertFalse("the stroke stays on the teacher's board", drawn.isShapeListEmpty());
        assertTrue("the stroke reaches the student's board",
                pump(() -> !page(student, 0).isShapeListEmpty(), 5000));
        teacher.eraseAllShapes();
        assertTrue("clearing the page clears it for the student",
                pump(() -> page(student, 0).isShapeListEmpty(), 5000));

        // a second whiteboard page, then the teacher turns to it
        teacher.addPPTWhiteboardPage();
        // Both boards must count two pages before the turn, or gotoNextPage could find no second
        // page.
        assertTrue(pump(() -> teacher.getTotalPageNumber() == 2 && student.getTotalPageNumber() == 2, 5000));
        teacher.gotoNextPage();
        assertTrue("the student's board follows the page turn",
                pump(() -> student.getCurrentPageIndex() == 1, 5000));
        assertEquals(1, teacher.getCurrentPageIndex());
        // The page index must match the student's BoardViewPager, the PPTView's first child.
        assertEquals(1, ((BoardViewPager) student.getChildAt(0)).getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text sizes and font metrics
    public void aSelectedTextShapeScalesForTheOtherUserToo() {
        LiveRoom teacherRoom = support.enter("t9", "tom");
        LiveRoom studentRoom = support.enter("s9", "amy");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PPTView teacher = boardOf(activity, teacherRoom, root);
        PPTView student = boardOf(activity, studentRoom, root);
        activity.setContentView(root);
        // Both pages must be laid out here, since the tap below goes to the teacher's board.
        pump(() -> page(student, 0) != null && page(student, 0).getCurrentWidth() > 0
                && page(teacher, 0) != null && page(teacher, 0).getCurrentWidth() > 0, 5000);
        teacher.setShapeType(LPConstants.ShapeType.Text);
        teacher.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        // A zero-length stroke at (60,60) acts as a tap that places the text; the confirmed text
        // "hello" follows.
        stroke(page(teacher, 0), 60, 60, 60, 60);
        teacher.sendDrawTextConfirmed("hello");
        assertTrue(pump(() -> text(student) != null && text(page(teacher, 0)) != null, 5000));
        float before = text(student).getTextSize();

        // selected by a tap, the text is drawn out by its bottom right corner
        teacher.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
        WhiteboardView board = page(teacher, 0);
        RectF box = text(board).getBoundary();
        // A tap on the text's center selects it.
        stroke(board, box.centerX(), box.centerY(), box.centerX(), box.centerY());
        // Dragging the bottom-right corner out by one width and one height doubles the box. For a
        // 100 by 40 box that ends 100 right and 40 down, which is why more than 1.5 times the size
        // is expected.
        stroke(board, box.right, box.bottom, box.right + box.width(), box.bottom + box.height());
        assertTrue(text(board).getTextSize() > 1.5f * before);
        assertTrue("the student's text grows too", pump(() -> text(student).getTextSize() > 1.5f * before, 5000));
    }

    private static TextShape text(PPTView view) {
        return text(page(view, 0));
    }

    @SuppressWarnings("unchecked")
    private static TextShape text(WhiteboardView board) {
        try {
            java.lang.reflect.Field f = WhiteboardView.class.getDeclaredField("shapeList");
            f.setAccessible(true);
            // Returns the first text shape in list order, or null if the board holds none.
            for (Object shape : (java.util.List<Object>) f.get(board)) if (shape instanceof TextShape) return (TextShape) shape;
            return null;
        } catch (ReflectiveOperationException e) {
            // A missing shapeList field fails the test instead of being read as no text.
            throw new AssertionError(e);
        }
    }

    private static PPTView boardOf(Activity activity, LiveRoom room, LinearLayout root) {
        PPTView view = new PPTView(activity);
        // Height 0 with weight 1 gives each of the two boards half of the layout.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // as the class room's PPT window does for the whiteboard document
        view.attachLiveRoom(room);
        view.initPCParams("0");
        view.initDocList(room.getDocListVM().getDocList());
        return view;
    }

    private static WhiteboardView page(PPTView view, int index) {
        View pager = view.getChildAt(0);
        // Pages are found by an Integer tag equal to their index; null if the pager or that page
        // does not exist yet.
        return pager == null ? null : (WhiteboardView) pager.findViewWithTag(index);
    }

    /**
     * Sends a down event, five moves each a fifth of the way and 10 ms apart, then an up at 60 ms.
     * From (40,40) to (200,120) the first move lands at (72,56).
     */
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
