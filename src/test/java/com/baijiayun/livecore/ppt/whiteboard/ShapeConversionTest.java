/*
 * Checks that a drawn shape converted to a room model and back keeps its type, size, fill and
 * identity. Points are scaled from the sender's page size and padding to the receiver's page size.
 * A laser point from another user is routed to the laser layer at the layer's own size. Each test
 * builds a shape with ShapeUtils, sets its points, converts it with LPShapeConverter, then reads
 * the rebuilt shape.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The shape rules a whiteboard relies on when it sends a shape to the room and draws what others sent. */
// real Paint (the legacy Paint shadow keeps alpha apart from the color)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShapeConversionTest {

    private static Paint paint() {
        // A new Paint on every call, so no test changes the stroke or color another test sees; red
        // with width 4 is the color the oval fill check later compares against.
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStrokeWidth(4);
        return p;
    }

    @Test
    public void doodleTravelsAsPageRatiosAndLandsOnAnotherCanvasSize() {
        // A doodle's first point is its source point; appendPoint adds the points that the model
        // carries, and here the first appended point repeats the source.
        Shape doodle = ShapeUtils.createShape(ShapeType.Doodle, paint());
        doodle.setSourcePoint(new PointF(110, 70));
        doodle.appendPoint(new PointF(110, 70));
        doodle.appendPoint(new PointF(510, 270));

        // sender: 1000x500 page drawn with a 10/20 padding; compact points (model encode type 2)
        LPShapeModel model = LPShapeConverter.getModelFromShape(doodle, 1000, 500, 10, 20, 0);
        // The page-ratio trace: (110,70) minus padding (10,20) is (100,50), which is 0.1 and 0.1
        // of 1000x500; (510,270) minus padding is (500,250), which is 0.5 and 0.5. The last
        // argument 0 gives a model whose encodeType is 2, as asserted below.
        assertEquals(ShapeType.Doodle, model.name);
        assertEquals(2, model.encodeType);

        // receiver: the same page shown at 2000x1000 without padding
        Shape received = LPShapeConverter.getShapeFromModel(model, 2000, 1000, 0, 0);
        ArrayList<PointF> pts = received.getPoints();
        assertTrue(received instanceof DoodleShape);
        assertEquals(2, pts.size());
        assertEquals(200f, pts.get(0).x, 0.01f);
        assertEquals(100f, pts.get(0).y, 0.01f);
        assertEquals(1000f, pts.get(1).x, 0.01f);
        assertEquals(500f, pts.get(1).y, 0.01f);
        // The shape number goes through the model unchanged, so a receiver can match later updates
        // to the same shape.
        assertEquals(doodle.number, received.number);
    }

    @Test
    public void solidOvalKeepsSizeAndFill() {
        Shape oval = ShapeUtils.createShape(ShapeType.OvalSolid, paint());
        // Source (100,100) to (300,200) spans 200x100, which is 0.2 and 0.1 of the 1000x1000 page;
        // on a 500x500 receiver that becomes 100x50.
        oval.setSourcePoint(new PointF(100, 100));
        oval.appendPoint(new PointF(300, 200));

        LPShapeModel model = LPShapeConverter.getModelFromShape(oval, 1000, 1000, 0, 0, 1);
        OvalShape received = (OvalShape) LPShapeConverter.getShapeFromModel(model, 500, 500, 0, 0);

        assertEquals(100f, received.getWidth(), 0.01f);
        assertEquals(50f, received.getHeight(), 0.01f);
        assertNotNull(received.getFillPaint());
        // Only the RGB bits are compared, so a different alpha on the fill paint does not fail the
        // check.
        assertEquals(Color.RED & 0xFFFFFF, received.getFillPaint().getColor() & 0xFFFFFF);
    }

    @Test
    public void laserPointFromAnotherUserShowsOnTheLaserLayer() {
        Shape laser = ShapeUtils.createShape(ShapeType.Point, paint());
        laser.setSourcePoint(new PointF(250, 100));
        LPResRoomShapeSingleModel msg = new LPResRoomShapeSingleModel();
        msg.shape = LPShapeConverter.getModelFromShape(laser, 1000, 400, 0, 0, 1);
        // A laser point's model carries no number, unlike the doodle, whose number is kept.
        assertNull(msg.shape.number);

        LaserShapeLayer layer = new LaserShapeLayer(RuntimeEnvironment.getApplication());
        // The layer needs a laid-out size before a shape arrives, because the receiver scales the
        // point to the layer's width and height.
        layer.layout(0, 0, 800, 200);
        new LaserShapeReceiver(layer).updateShapeInfo(msg);

        assertNotNull(layer.laserShape);
        assertTrue(layer.laserShape.isValid());
        // (250,100) on a 1000x400 page is 0.25 and 0.25; on the 800x200 layer that gives (200,50).
        assertEquals(200f, layer.laserShape.getSourcePoint().x, 0.01f);
        assertEquals(50f, layer.laserShape.getSourcePoint().y, 0.01f);
        // Releases the layer once the assertions are done.
        layer.onDestroy();
    }
}
