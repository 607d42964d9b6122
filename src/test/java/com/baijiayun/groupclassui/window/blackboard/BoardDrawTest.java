/*
 * Robolectric tests of the shared blackboard on a landscape 960 x 600 dp screen. A teacher and a
 * student are opened through ClassRoomTestSupport. Each test acts through BoardScreen helpers on
 * the teacher's toolbar and whiteboard, then pumps until the student's board shows the same
 * shapes. Shapes on both boards are matched by their number. The tests cover pen strokes, erasing
 * a selection, strokes leaving the board, selection frames, picture layering, the laser pointer
 * and the drawer's name label.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static com.baijiayun.groupclassui.ClassRoomTestSupport.router;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.board;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.boardsReady;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.click;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.laser;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.laserLayer;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.paint;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.shapes;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.stroke;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.toolbar;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blackboard with two users in the room: what the teacher draws or erases, the student sees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class BoardDrawTest {
    private ClassRoomTestSupport support;
    private Activity teacher;
    private Activity student;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
        teacher = support.openAsTeacher("tom");
        student = support.openAsStudent("amy");
        // Every test starts with both boards ready.
        assertTrue(boardsReady(teacher, student));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void thePenStrokeOfTheTeacherAppearsOnTheStudentsBoard() {
        View toolbar = toolbar(teacher);
        click(toolbar, R.id.activity_toolbar_brush);
        // the pen opens its width popup
        assertNotNull(teacher.findViewById(R.id.window_draw_width_1));

        WhiteboardView mine = board(teacher);
        WhiteboardView theirs = board(student);
        // A stroke from (100, 100) to (300, 200) on the teacher's board.
        stroke(mine, 100, 100, 300, 200);

        assertTrue(pump(() -> !shapes(theirs).isEmpty(), 5000));
        assertTrue(shapes(theirs).get(0) instanceof DoodleShape);
        // The same number on both boards shows it is one shared shape, not two.
        assertEquals(shapes(mine).get(0).number, shapes(theirs).get(0).number);
    }

    @Test
    public void theEraserRemovesTheSelectedStrokeForEveryone() {
        View toolbar = toolbar(teacher);
        click(toolbar, R.id.activity_toolbar_brush);
        WhiteboardView mine = board(teacher);
        WhiteboardView theirs = board(student);
        stroke(mine, 100, 100, 300, 200);
        assertTrue(pump(() -> !shapes(theirs).isEmpty(), 5000));

        paint(mine);
        click(toolbar, R.id.activity_toolbar_selector);
        // The frame from (50, 50) to (350, 250) encloses the stroke's box from (100, 100) to (300,
        // 200).
        stroke(mine, 50, 50, 350, 250);   // a selection frame around the stroke
        // With a selection in place, the eraser button removes the selected shapes.
        click(toolbar, R.id.activity_toolbar_eraser);

        assertTrue(pump(() -> shapes(theirs).isEmpty(), 5000));
        // The teacher's own board is cleared as well.
        assertTrue(shapes(mine).isEmpty());
    }

    @Test
    public void aStrokeThatLeavesTheBoardBeforeTheFingerIsLiftedIsDrawnOnce() {
        click(toolbar(teacher), R.id.activity_toolbar_brush);
        WhiteboardView mine = board(teacher);
        // The stroke ends at (-100, -100), outside the view.
        stroke(mine, 100, 100, -100, -100);
        // Waits until the stroke has reached the student and the teacher's copy has an id.
        assertTrue(pump(() -> !shapes(board(student)).isEmpty() && shapes(mine).get(0).id != null, 5000));
        // An extra 500 ms gives a duplicate time to appear before the count is checked.
        pump(() -> false, 500);
        assertEquals(1, shapes(mine).size());
        assertEquals(1, shapes(board(student)).size());
    }

    @Test
    public void aSelectionFrameThatLetsOneStrokeGoAndTakesAnotherInOneMoveSelectsTheOther() {
        click(toolbar(teacher), R.id.activity_toolbar_brush);
        WhiteboardView mine = board(teacher);
        stroke(mine, 100, 100, 150, 150);
        stroke(mine, 300, 300, 350, 350);
        assertTrue(pump(() -> shapes(board(student)).size() == 2, 5000));
        paint(mine);
        click(toolbar(teacher), R.id.activity_toolbar_selector);
        // the frame is drawn from (200, 200) over the first stroke, then in one move over the second
        long t = SystemClock.uptimeMillis();
        // The first stroke spans 100..150 and the second 300..350. The move to (90, 90) frames
        // only the first. The move to (370, 370) makes the frame 200..370, which drops the first
        // and takes the second.
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90, 90, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 370, 370, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 370, 370, 0));
        // Only the second stroke is selected, so the eraser removes it and the first remains.
        click(toolbar(teacher), R.id.activity_toolbar_eraser);

        assertTrue(pump(() -> shapes(board(student)).size() == 1, 5000));
        // The stroke left on the student's board is the teacher's remaining one.
        assertEquals(shapes(mine).get(0).number, shapes(board(student)).get(0).number);
    }

    /** The teacher puts a width x height PNG on the board from the courseware manager. */
    private void putPicture(String name, int width, int height) throws Exception {
        File png = new File(teacher.getCacheDir(), name);
        // A real PNG file of the given size, written with the JVM's ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        click(toolbar(teacher), R.id.activity_toolbar_courseware);
        // Idles the main looper so the courseware window shows before its button is looked up.
        ShadowLooper.idleMainLooper();
        // The add button is found from the courseware window's root view.
        click(teacher.findViewById(R.id.window_courseware_document_layout).getRootView(), R.id.window_courseware_add_static_courseware);
        ShadowLooper.idleMainLooper();
        // Peeks at the picker launch and answers it with the PNG as the chosen file.
        shadowOf(teacher).receiveResult(shadowOf(teacher).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
    }

    /** Selects the topmost picture at the board's corner and presses a button of its menu. */
    private void movePicture(int button) {
        WhiteboardView mine = board(teacher);
        paint(mine);
        click(toolbar(teacher), R.id.activity_toolbar_selector);
        // A zero-length stroke at (10, 10) acts as a tap at the board's corner.
        stroke(mine, 10, 10, 10, 10);
        // The picture's menu is searched for from the window's decor view.
        click(teacher.getWindow().getDecorView(), button);
    }

    @Test
    public void aPictureMovedDownALayerGoesBelowThePictureBeforeIt() throws Exception {
        putPicture("big.png", 120, 80);
        assertTrue(pump(() -> shapes(board(teacher)).size() == 1, 10000));
        putPicture("small.png", 60, 40);
        assertTrue(pump(() -> shapes(board(teacher)).size() == 2, 10000));
        // The picture added last is at index 1.
        Shape small = shapes(board(teacher)).get(1);

        movePicture(R.id.activity_bitmap_setting_down_layer);
        // Moving down one layer puts the small picture at index 0, below the big one.
        assertEquals(small, shapes(board(teacher)).get(0));
    }

    @Test
    public void aPictureMovedToTheBottomGoesJustBelowTheFirstPicture() throws Exception {
        click(toolbar(teacher), R.id.activity_toolbar_brush);
        // The stroke is drawn first, so it sits at index 0 beneath both pictures.
        stroke(board(teacher), 300, 300, 350, 350);
        putPicture("big.png", 120, 80);
        assertTrue(pump(() -> shapes(board(teacher)).size() == 2, 10000));
        putPicture("small.png", 60, 40);
        assertTrue(pump(() -> shapes(board(teacher)).size() == 3, 10000));
        List<Shape> before = new ArrayList<>(shapes(board(teacher)));

        movePicture(R.id.activity_bitmap_setting_to_bottom);
        // Before the move the order is [stroke, big, small]. The small picture goes just below the
        // big one, giving [stroke, small, big]; the stroke keeps index 0.
        assertEquals(Arrays.asList(before.get(0), before.get(2), before.get(1)), shapes(board(teacher)));
    }

    @Test
    public void theLaserPointReachesTheStudentAndGoesOffWithTheTool() {
        View toolbar = toolbar(teacher);
        // The laser stroke is dispatched on the sync container, not on the whiteboard itself.
        View mine = teacher.findViewById(R.id.activity_group_class_sync_container);
        click(toolbar, R.id.activity_toolbar_laser);
        stroke(mine, 100, 100, 300, 200);
        LaserShapeLayer theirs = laserLayer(student);
        // Waits for a valid laser point on the student's laser layer.
        assertTrue(pump(() -> laser(theirs) != null && laser(theirs).isValid(), 5000));
        // a pointer that stops moving goes off after three seconds
        assertTrue(pump(() -> !laser(theirs).isValid(), 5000));

        // choosing the pen turns the laser off: the stroke goes to the board again
        click(toolbar, R.id.activity_toolbar_brush);
        stroke(mine, 100, 100, 300, 200);
        // With the pen chosen, the same stroke becomes a board shape on the student's side.
        assertTrue(pump(() -> !shapes(board(student)).isEmpty(), 5000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSelectedShapeIsLabelledWithItsDrawersNameOnBothBoards() throws Exception {
        // the teacher lets the student draw; she draws an oval
        router(teacher).getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(true,
                router(student).getLiveRoom().getCurrentUser().getNumber());
        WhiteboardView hers = board(student);
        // Drawing is allowed only once the permission reaches the student, so this waits for her
        // board to accept touch.
        assertTrue(pump(hers::isTouchEnable, 5000));
        click(toolbar(student), R.id.activity_toolbar_graph);
        click(student.getWindow().getDecorView(), R.id.window_graph_menu_oval);
        stroke(hers, 100, 100, 300, 200);
        // Waits until the oval reaches the teacher and the student's copy has an id.
        assertTrue(pump(() -> !shapes(board(teacher)).isEmpty() && shapes(hers).get(0).id != null, 5000));

        for (Activity screen : new Activity[]{student, teacher}) {
            click(toolbar(screen), R.id.activity_toolbar_selector);
            // (200, 150) is the centre of the oval's bounds, from (100, 100) to (300, 200).
            stroke(board(screen), 200, 150, 200, 150);   // a tap on the oval
            // On both boards the one label drawn is the student's name.
            assertEquals(singletonList("amy"), labels(board(screen)));
        }
    }

    /** The words the board draws (the selection's owner labels), saving the picture under target/. */
    private static List<String> labels(View board) throws Exception {
        List<String> words = new ArrayList<>();
        // The bitmap takes the board's laid-out size, so the board needs a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas records every string passed to drawText. The test runs in native graphics
        // mode, so it draws for real as well.
        board.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // Written to target/ under the working directory, which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/board-selected-shape.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return words;
    }
}
