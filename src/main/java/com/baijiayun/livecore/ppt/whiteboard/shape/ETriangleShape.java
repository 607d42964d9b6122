/*
 * Triangle kept as a source point plus a signed width and height. The boundary normalizes these,
 * and the vertices are derived from the boundary. Drawing and hit tests use those vertices, while
 * overlap uses the boundary.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 等腰三角形: apex at the top middle of the dragged box, base along its bottom.
 */
public class ETriangleShape extends Shape {
    /**
     * Signed: dragging left or up makes it negative, which getBoundary undoes with min and max.
     */
    private float width;
    private float height;
    /**
     * Null unless built filled; the fill is drawn under the outline.
     */
    private Paint fillPaint;

    public ETriangleShape(Paint paint) {
        this(paint, false);
    }

    public ETriangleShape(Paint paint, boolean isFill) {
        super(paint);
        if (isFill) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // Takes the stroke color at construction; later color changes to mPaint do not reach
            // the fill.
            fillPaint.setColor(this.mPaint.getColor());
            fillPaint.setStyle(Paint.Style.FILL);
        }
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void appendPoint(PointF endPoint) {
        // Example: source (10,10) and end (4,30) give width -6 and height 20, so the boundary is
        // (4,10)-(10,30).
        width = endPoint.x - mSourcePoint.x;
        height = endPoint.y - mSourcePoint.y;
    }

    @Override
    public RectF getBoundary() {
        return new RectF(Math.min(mSourcePoint.x, mSourcePoint.x + width), Math.min(mSourcePoint.y, mSourcePoint.y + height),
                Math.max(mSourcePoint.x, mSourcePoint.x + width), Math.max(mSourcePoint.y, mSourcePoint.y + height));
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
    }

    @Override
    public void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, RectF boundaryRect) {
        // Scales about the source point, which stays fixed.
        width *= scaleRatioX;
        height *= scaleRatioY;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        ArrayList<PointF> p = getPoints();
        // inside when the point is on the same side of all three edges
        float d1 = side(x, y, p.get(0), p.get(1)), d2 = side(x, y, p.get(1), p.get(2)), d3 = side(x, y, p.get(2), p.get(0));
        boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
        return isValid() && !(neg && pos);
    }

    private static float side(float x, float y, PointF a, PointF b) {
        // The sign of this cross product tells which side of line a-b the point lies on.
        return (x - b.x) * (a.y - b.y) - (a.x - b.x) * (y - b.y);
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return getBoundary().contains(x, y);
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        RectF b = getBoundary();
        // Edges that only touch count as overlap.
        return !(rectF.right < b.left || rectF.bottom < b.top || b.right < rectF.left || b.bottom < rectF.top);
    }

    @Override
    public boolean isValid() {
        // A tap without a drag leaves a zero side, so the shape is invalid.
        return width != 0 && height != 0;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        RectF b = getBoundary();
        ArrayList<PointF> list = new ArrayList<>();
        // With boundary (4,10)-(10,30): apex (7,10), then (10,30), (4,30), and the apex again.
        list.add(new PointF((b.left + b.right) / 2, b.top));
        list.add(new PointF(b.right, b.bottom));
        list.add(new PointF(b.left, b.bottom));
        // The repeated apex closes the outline; isTouchShape reads only the first three points.
        list.add(new PointF((b.left + b.right) / 2, b.top));
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect) {
        ArrayList<PointF> points = getPoints();
        float[] pts = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            pts[2 * i] = points.get(i).x;
            pts[2 * i + 1] = points.get(i).y;
        }
        // Vertices are mapped through the board's matrix, so the path is in screen pixels while
        // the stroke width is not scaled.
        matrix.mapPoints(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
        }
        path.close();
        if (fillPaint != null) {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void copyShape(Shape copy) {
        ETriangleShape t = (ETriangleShape) copy;
        this.width = t.width;
        this.height = t.height;
        // The copy's fill paint object is shared, not duplicated; the source point is not copied
        // here.
        this.fillPaint = t.fillPaint;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }
}
