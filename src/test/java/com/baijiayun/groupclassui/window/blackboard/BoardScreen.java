/*
 * Static helpers shared by the board tests. They find the blackboard window through the sync
 * container's blackboard layer, send synthetic touch strokes and paint a view offscreen. They also
 * read private fields of the library views by reflection: shapeList on the board and laserShape on
 * the laser layer. If either field is renamed, those readers fail with an AssertionError.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.lang.reflect.Field;
import java.util.List;

/** What the board tests read and do on a class room screen. */
public final class BoardScreen {
    private BoardScreen() {
    }

    public static BlackImageWindow blackboard(Activity activity) {
        SyncContainer sync = activity.findViewById(R.id.activity_group_class_sync_container);
        // The sync container must be a SyncContainer. The chain goes from its blackboard layer to
        // the window that holds the board view.
        return sync.getBlackboardLayer().getBlackImageWindow();
    }

    public static WhiteboardView board(Activity activity) {
        return blackboard(activity).getWhiteboardView();
    }

    /**
     * Waits (5 s at most) until the boards of these screens take strokes: a board joins the room's
     * shapes once the room's document list has come (until then a stroke has nowhere to go).
     */
    public static boolean boardsReady(Activity... activities) {
        return ClassRoomTestSupport.pump(() -> {
            for (Activity activity : activities) {
                // A null shapeVM means that window has not joined the room's shapes yet. Every
                // screen must be ready, and an empty argument list counts as ready at once. The
                // poll runs for up to 15000 ms.
                if (blackboard(activity).shapeVM == null) return false;
            }
            return true;
        }, 15000);
    }

    /** The floating toolbar of the board that the class room puts up. */
    public static View toolbar(Activity activity) {
        return activity.findViewById(R.id.dll_toolbar);
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            // The message gives the id's resource entry name, so the failure shows which button is
            // missing.
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        v.performClick();
    }

    /** A finger stroke from (x0, y0) to (x1, y1) in ten steps. */
    public static void stroke(View board, float x0, float y0, float x1, float y1) {
        // All events share the down time t. Moves are stamped 10 ms apart, and the up event comes
        // at t + 120, after the last move at t + 100.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i sits i tenths of the way along. For (100, 100) to (300, 200), step 1 is (120,
            // 110) and step 10 reaches (300, 200), the same point as the up event.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Paints the view as the screen would (the boards work out where their strokes lie while drawing). */
    public static void paint(View view) {
        // Width and height are raised to at least 1 because createBitmap rejects a zero size, so a
        // view that has not been laid out can still be drawn.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
    }

    /** The laser layer over the class room's board (the top view of its type in the board container). */
    public static LaserShapeLayer laserLayer(Activity activity) {
        ViewGroup sync = activity.findViewById(R.id.activity_group_class_sync_container);
        for (int i = 0; i < sync.getChildCount(); i++) {
            // Searches direct children only and returns the first LaserShapeLayer in child order.
            // If there is none, the test fails.
            if (sync.getChildAt(i) instanceof LaserShapeLayer) {
                return (LaserShapeLayer) sync.getChildAt(i);
            }
        }
        throw new AssertionError("no laser layer");
    }

    /** The other user's laser point that a laser layer shows, or null. */
    public static LaserShape laser(LaserShapeLayer layer) {
        try {
            Field f = LaserShapeLayer.class.getDeclaredField("laserShape");
            f.setAccessible(true);
            // The field is read afresh on every call, so the tests call this again inside each
            // poll.
            return (LaserShape) f.get(layer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shapes a board shows (its committed shape list). */
    @SuppressWarnings("unchecked")
    public static List<Shape> shapes(WhiteboardView board) {
        try {
            Field f = WhiteboardView.class.getDeclaredField("shapeList");
            f.setAccessible(true);
            // Field.get returns whatever list the field holds at the moment of the call, so
            // callers re-read it inside each poll instead of keeping an old result.
            return (List<Shape>) f.get(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
