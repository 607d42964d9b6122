/*
 * Robolectric tests that set drawing options through the teacher's toolbar popups, then draw on
 * her whiteboard with the BoardScreen helpers. Each test waits for the shape to reach the
 * student's board and compares its paint, text or bounds with the choice made. setUp opens both
 * screens and requires both boards to be ready. tearDown stops the room and resets the static
 * ShapeUtils.isFontWeight, so that the bold choice of one test cannot carry into the next.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.board;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.boardsReady;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.click;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.paint;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.shapes;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.stroke;
import static com.baijiayun.groupclassui.window.blackboard.BoardScreen.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The toolbar's popups: colour, pen width and text settings go into what the teacher draws. */
// real Paint (the legacy Paint shadow keeps no text size)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class ToolbarSettingsTest {
    private ClassRoomTestSupport support;
    private Activity teacher;
    private Activity student;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
        teacher = support.openAsTeacher("tom");
        student = support.openAsStudent("amy");
        assertTrue(boardsReady(teacher, student));
    }

    @After
    public void tearDown() {
        support.stop();
        ShapeUtils.isFontWeight = false;
    }

    @Test
    public void theChosenColourAndPenWidthGoIntoTheStroke() {
        View toolbar = toolbar(teacher);
        click(toolbar, R.id.activity_toolbar_color_panel);
        // The swatch is searched in the whole decor view, since the popup is not inside the
        // toolbar.
        click(teacher.getWindow().getDecorView(), R.id.window_color_panel_blue);
        click(toolbar, R.id.activity_toolbar_brush);
        // the pen's popup replaces the colour popup
        assertNull(teacher.findViewById(R.id.window_color_panel_blue));
        // Width option 4 gives the teacher's paint a stroke width of 8, as asserted below.
        click(teacher.getWindow().getDecorView(), R.id.window_draw_width_4);

        WhiteboardView mine = board(teacher);
        WhiteboardView theirs = board(student);
        // Drags from (100, 100) to (300, 200) on the teacher's board.
        stroke(mine, 100, 100, 300, 200);
        assertTrue(pump(() -> !shapes(theirs).isEmpty(), 5000));

        int blue = ContextCompat.getColor(teacher, R.color.interactive_class_toolbar_blue);
        Shape drawn = shapes(mine).get(0);
        assertEquals(blue, drawn.getPaint().getColor());
        assertEquals(8f, drawn.getPaint().getStrokeWidth(), 0.01f);
        // Only the low 24 bits, the RGB part, are compared on the student's copy, so a different
        // alpha there does not fail the check.
        assertEquals(blue & 0xFFFFFF, shapes(theirs).get(0).getPaint().getColor() & 0xFFFFFF);
    }

    @Test
    public void theTextToolWritesBoldText() {
        View toolbar = toolbar(teacher);
        click(toolbar, R.id.activity_toolbar_word);
        // The text popups are looked up within the toolbar window container.
        View screen = teacher.findViewById(R.id.activity_group_class_toolbar_window_container);
        // The weight button turns bold on before the size is chosen.
        click(screen, R.id.window_text_weight);
        click(screen, R.id.window_text_size);
        click(screen, R.id.window_text_size_24);

        WhiteboardView mine = board(teacher);
        WhiteboardView theirs = board(student);
        stroke(mine, 200, 150, 200, 150);   // a tap where the text goes
        EditText input = screen.findViewById(R.id.window_message_send_et);
        assertNotNull(input);
        input.setText("x = 3");
        // Sending creates the text shape; the student's copy must keep both the text and the bold
        // flag.
        click(screen, R.id.window_message_send_btn);

        assertTrue(pump(() -> !shapes(theirs).isEmpty(), 5000));
        TextShape text = (TextShape) shapes(theirs).get(0);
        assertEquals("x = 3", text.getText());
        assertTrue(text.getFontWeight());
    }

    @Test
    public void theShapeMenuDrawsARectangleOnTheStudentsBoard() {
        click(toolbar(teacher), R.id.activity_toolbar_graph);
        click(teacher.getWindow().getDecorView(), R.id.window_graph_menu_rect);

        WhiteboardView theirs = board(student);
        stroke(board(teacher), 100, 100, 300, 200);
        assertTrue(pump(() -> !shapes(theirs).isEmpty(), 5000));
        // a rectangle goes to the room as the closed path of its corners
        paint(theirs);
        DoodleShape drawn = (DoodleShape) shapes(theirs).get(0);
        assertTrue(drawn.autoClosePath);
        RectF bounds = drawn.getBoundary();
        // The bounds must match the drag's corners to within 1 pixel.
        assertEquals(100, bounds.left, 1);
        assertEquals(100, bounds.top, 1);
        assertEquals(300, bounds.right, 1);
        assertEquals(200, bounds.bottom, 1);
    }
}
