/*
 * Checks how ShapeDispatcher decides which registered WhiteboardView gets a received shape. Each
 * board is given a doc id, a page, a page id and a size. Each message is a doodle model tagged
 * with a message type, doc id, page and optional layer. Document pages match on doc id and page,
 * the whiteboard doc "0" matches on page id, and an "s_" message type marks a small-blackboard
 * shape. A board with no size holds a shape until resetDisplayRec gives it one.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.PointF;

import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which board a received shape lands on: only the board of its page, document and small
 * blackboard apart, and a board whose page image is not loaded yet keeps it until it has a size.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeDispatcherRoutingTest {

    /**
     * setIdentity takes the doc id, the page index and the page id, in that order; a width or
     * height of 0 stands for a page image not yet measured.
     */
    private static WhiteboardView board(String docId, int page, int pageId, int width, int height) {
        WhiteboardView board = new WhiteboardView(RuntimeEnvironment.getApplication());
        board.setIdentity(docId, page, pageId);
        board.setCurrentWidth(width);
        board.setCurrentHeight(height);
        return board;
    }

    private static LPResRoomShapeSingleModel added(String messageType, String docId, int page, String layer) {
        // Every message carries the same doodle, converted on a 100x100 page with no padding; only
        // its routing fields differ.
        Shape doodle = ShapeUtils.createShape(ShapeType.Doodle, new Paint());
        doodle.setSourcePoint(new PointF(10, 10));
        doodle.appendPoint(new PointF(60, 40));
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.messageType = messageType;
        model.docId = docId;
        model.page = page;
        model.layer = layer;
        model.shape = LPShapeConverter.getModelFromShape(doodle, 100, 100, 0, 0, 0);
        return model;
    }

    @Test
    public void documentShapesLandOnlyOnTheirPageAndWaitForThePageSize() {
        ShapeDispatcher dispatcher = new ShapeDispatcher();
        WhiteboardView docPage = board("doc1", 2, 0, 1000, 500);
        WhiteboardView otherPage = board("doc1", 3, 0, 1000, 500);
        WhiteboardView whiteboardPage = board("0", 0, 5, 0, 0);
        dispatcher.addWhiteboard(docPage);
        dispatcher.addWhiteboard(otherPage);
        dispatcher.addWhiteboard(whiteboardPage);

        // The "s_" message type together with a layer marks this as a small-blackboard shape, so
        // the document board of doc1 page 2 must not take it, even though doc id and page match.
        dispatcher.updateShapeInfo(added("s_shape_add", "doc1", 2, "7"));
        assertTrue("a small-blackboard shape stays off the document", docPage.isShapeListEmpty());

        dispatcher.updateShapeInfo(added("shape_add", "doc1", 2, null));
        // A plain add for doc1 page 2 reaches docPage, but not otherPage, which shares the doc id
        // and differs only in page.
        assertFalse(docPage.isShapeListEmpty());
        assertTrue(otherPage.isShapeListEmpty());

        // whiteboard pages are addressed by page id; this one has no image size yet
        dispatcher.updateShapeInfo(added("shape_add", "0", 5, null));
        assertTrue(whiteboardPage.isShapeListEmpty());
        whiteboardPage.setCurrentWidth(800);
        whiteboardPage.setCurrentHeight(600);
        // The size alone is not enough: resetDisplayRec is the step that draws the held shape, so
        // the list stays empty until it runs.
        whiteboardPage.resetDisplayRec(800, 600);
        assertFalse("the kept shape is drawn once the page has its size", whiteboardPage.isShapeListEmpty());
    }

    @Test
    public void smallBlackboardShapesFindTheirLayer() {
        ShapeDispatcher dispatcher = new ShapeDispatcher();
        // Small-blackboard mode must be set before shapes arrive; in it, boards are matched
        // against the message's layer.
        dispatcher.setIsInSbbMode(true);
        WhiteboardView teachersOwn = board("s_0", 0, 0, 400, 200);
        WhiteboardView students = board("17", 0, 0, 400, 200);
        dispatcher.addWhiteboard(teachersOwn);
        dispatcher.addWhiteboard(students);

        // A plain add whose layer is "17" is a document shape, so the board identified as "17"
        // does not take it.
        dispatcher.updateShapeInfo(added("shape_add", "0", 0, "17"));
        assertTrue("a document shape stays off the small blackboard", students.isShapeListEmpty());

        // the teacher's layer "0" is shown under "s_0"
        dispatcher.updateShapeInfo(added("s_shape_add", "0", 0, "0"));
        // The "s_" add for layer "0" reaches the board identified as "s_0", and the student board
        // "17" stays empty.
        assertFalse(teachersOwn.isShapeListEmpty());
        assertTrue(students.isShapeListEmpty());
    }
}
