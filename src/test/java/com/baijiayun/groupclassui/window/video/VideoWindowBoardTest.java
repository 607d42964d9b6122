/*
 * Puts the teacher's seat video on the board and checks that moves and resizes made on one screen
 * show on another. The teacher, an assistant and a student open the room. The teacher long-presses
 * his seat tile and drags it down onto the board. The assistant then moves and widens it there,
 * and the student's copy must follow within 2 px. Last, a full-screen player update sent through
 * the teacher's room must put the window into the student's full-screen container, filling it, and
 * take it off her board. The drag and touch helpers turn screen-space finger paths into
 * MotionEvents in each view's own coordinates.
 */
package com.baijiayun.groupclassui.window.video;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.DragScaleRelativeLayout;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A seat's video dragged onto the board, then moved and zoomed there: what one user does with
 * their fingers, the others see on their boards. The assistant moves it, not the teacher who put
 * it there: the live-room stand-in sends a broadcast to the others only, so the teacher's own
 * board never gets the window he dragged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class VideoWindowBoardTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The window frame under root that shows name's video, or null. */
    private static View window(View root, String name) {
        // Only a DragScaleRelativeLayout that is shown counts, so a copy that is hidden or sits
        // under a hidden parent is skipped. The match is made on its name label. The search is
        // depth-first and returns the first hit.
        if (root instanceof DragScaleRelativeLayout && root.isShown()) {
            TextView label = root.findViewById(R.id.window_video_name);
            if (label != null && name.contentEquals(label.getText())) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = window(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View onBoard(Activity screen, String name) {
        // Limits the search to the sync container, so the seat row's tile of the same name does
        // not count.
        return window(screen.findViewById(R.id.activity_group_class_sync_container), name);
    }

    /**
     * A finger pressed on v at (x, y) of v, held, then moved by (dx, dy) across the screen in five
     * steps, the screen laid out between them, and lifted.
     */
    private static void drag(View v, float x, float y, float dx, float dy, long holdMs) {
        // The start point is turned into screen coordinates once. Every later point is planned in
        // screen space, so the view moving during the drag does not bend the finger's path.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float sx = at[0] + x, sy = at[1] + y;
        // All the events share one down time, which makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, sx, sy);
        // The hold lets time-based handlers run before the first move; the seat drag uses 800 ms,
        // and the board drags use none.
        idle(holdMs);
        for (int i = 1; i <= 5; i++) {
            // The moves are spaced evenly. For dx 100, the finger passes 20, 40, 60, 80 and 100 px
            // from the start, with the looper idled 20 ms after each.
            touch(v, down, MotionEvent.ACTION_MOVE, sx + dx * i / 5, sy + dy * i / 5);
            idle(20);
        }
        touch(v, down, MotionEvent.ACTION_MOVE, sx + dx, sy + dy); // the finger rests there
        touch(v, down, MotionEvent.ACTION_UP, sx + dx, sy + dy);
    }

    /** An event at screen point (sx, sy), given to v in its own coordinates. */
    private static void touch(View v, long down, int action, float sx, float sy) {
        // The view's screen position is read again for every event, because the drag may have
        // moved it since the last one.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, sx, sy, 0);
        // Shifts the screen point into the view's own coordinates. For example, with the view at
        // screen x 200 and the finger at 250, the view receives x 50.
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, which runs the tasks and delayed posts that come
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aSeatVideoDraggedOntoTheBoardIsMovedAndZoomedThereForAll() {
        Activity tom = support.openAsTeacher("tom");
        // The assistant opens through a route intent made with the assistant code.
        Activity ann = support.open(ClassRoomTestSupport.routeIntent(ClassRoomTestSupport.ASSISTANT_CODE, "ann"));
        Activity amy = support.openAsStudent("amy");
        View seats = tom.findViewById(R.id.activity_group_class_seat_container);
        // Waits for the teacher's own tile in his seat row.
        assertTrue(ClassRoomTestSupport.pump(() -> window(seats, "tom") != null, 3000));

        // the teacher holds his seat's video and pulls it down onto the board
        View seat = window(seats, "tom");
        // The press starts at the tile's centre, is held 800 ms, then pulls 400 px straight down.
        drag(seat, seat.getWidth() / 2f, seat.getHeight() / 2f, 0, 400, 800);
        // The window must reach the board on both the student's and the assistant's screens.
        assertTrue(ClassRoomTestSupport.pump(() -> onBoard(amy, "tom") != null && onBoard(ann, "tom") != null, 5000));
        View seen = onBoard(amy, "tom");
        // Lets the layout settle before the student's left edge and width are recorded as the
        // baseline.
        idle(500);
        int left = seen.getLeft();
        int width = seen.getWidth();

        // the assistant moves it 100 px to the right on her board ...
        View moved = onBoard(ann, "tom");
        // The press is 20 px inside the top-left corner with no hold, so the drag moves the window
        // instead of resizing it.
        drag(moved, 20, 20, 100, 0, 0);
        // Each poll idles the looper for 50 ms, so a layout change has time to apply before the
        // position is read again.
        assertTrue(ClassRoomTestSupport.pump(() -> {
            idle(50);
            // The student's left edge must move 100 px, give or take 2 px.
            return Math.abs(seen.getLeft() - left - 100) <= 2;
        }, 5000));

        // ... and pulls its bottom-right corner 60 px wider
        drag(moved, moved.getWidth() - 5, moved.getHeight() - 5, 60, 0, 0);
        assertTrue(ClassRoomTestSupport.pump(() -> {
            idle(50);
            return Math.abs(seen.getWidth() - width - 60) <= 2;
        }, 5000));
        // After the resize, the assistant's and the student's copies have the same width.
        assertEquals(moved.getWidth(), seen.getWidth());

        // full screen has no gesture on this screen (a video window keeps its title bar with the
        // max buttons hidden); a web teacher sends it, as the teacher's room does here
        LPPlayerViewUpdateModel full = new LPPlayerViewUpdateModel();
        full.action = LPConstants.LPPlayerAction.FULL;
        // The update's id and media id are both the teacher's user id, which names the window that
        // goes full screen.
        full.id = full.mediaId = ClassRoomTestSupport.router(tom).getLiveRoom().getCurrentUser().getUserId();
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        position.id = full.id;
        position.x = position.y = "0";
        // The position fields are strings, and full is set to 1.
        position.width = position.height = "0.5";
        position.full = 1;
        // The single position is wrapped in a mutable list.
        full.all = new ArrayList<>(Collections.singletonList(position));
        ClassRoomTestSupport.router(tom).getLiveRoom().requestPlayerViewUpdate(full);
        View fullScreen = amy.findViewById(R.id.activity_group_class_full_screen_container);
        assertTrue(ClassRoomTestSupport.pump(() -> window(fullScreen, "tom") != null, 5000));
        idle(50);
        // The full-screen window must match its container in both width and height.
        assertEquals(fullScreen.getWidth(), window(fullScreen, "tom").getWidth());
        assertEquals(fullScreen.getHeight(), window(fullScreen, "tom").getHeight());
        // While it is full screen, the window is no longer on the student's board.
        assertNull(onBoard(amy, "tom"));
    }
}
