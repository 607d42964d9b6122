/*
 * Models an ellipse as signed width and height measured from the base source point, so dragging
 * left or up gives negative extents. appendPoint sets the extents from the latest drag point, and
 * getBoundary turns them into an ordered rectangle. Hit tests, overlap checks and drawing all work
 * from that rectangle or from the centre it implies. Moving shifts only the source point and
 * scaling multiplies only the extents, so the two never need to be kept in step.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 椭圆: the ellipse inside the box from the source point to source + (width, height).
 */
public class OvalShape extends Shape {
    /**
     * Signed horizontal extent from the source point; negative when the end point lies to the
     * left.
     */
    private float width;
    private float height;
    /**
     * Set only when the oval is created filled; null means outline only.
     */
    private Paint fillPaint;

    public OvalShape(Paint paint, boolean isFill) {
        super(paint);
        if (isFill) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // Copies the stroke colour once at construction, so later colour changes on the stroke
            // paint do not reach the fill.
            fillPaint.setColor(this.mPaint.getColor());
            fillPaint.setStyle(Paint.Style.FILL);
        }
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void appendPoint(PointF endPoint) {
        // Each call replaces the extents instead of adding to them, so only the last point of a
        // drag counts; e.g. source (10,10) and end (4,30) give width -6 and height 20.
        width = endPoint.x - mSourcePoint.x;
        height = endPoint.y - mSourcePoint.y;
    }

    @Override
    public RectF getBoundary() {
        // min/max orders the corners so the rectangle stays valid for negative extents; the
        // example above gives (4,10)-(10,30).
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
        // Scales about the source point, since only the extents change; a negative ratio flips the
        // oval across that point.
        width *= scaleRatioX;
        height *= scaleRatioY;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // A zero extent would make a semi-axis zero and divide by zero below.
        if (width == 0 || height == 0) return false;
        float a = Math.abs(width) / 2, b = Math.abs(height) / 2;
        float dx = x - (mSourcePoint.x + width / 2), dy = y - (mSourcePoint.y + height / 2);
        // Standard ellipse test where a point on the edge scores exactly 1; e.g. a=5, b=10 and
        // offset (3,8) give 0.36+0.64=1, a hit.
        return dx * dx / (a * a) + dy * dy / (b * b) <= 1f;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return getBoundary().contains(x, y);
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        RectF b = getBoundary();
        return !(rectF.right < b.left || rectF.bottom < b.top || b.right < rectF.left || b.bottom < rectF.top);
    }

    @Override
    public boolean isValid() {
        return width != 0 && height != 0;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        list.add(mSourcePoint);
        list.add(new PointF(mSourcePoint.x + width, mSourcePoint.y + height));
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect) {
        RectF rect = getBoundary();
        // getBoundary returns a fresh rectangle, so mapping it into view space leaves the shape
        // unchanged.
        matrix.mapRect(rect);
        // Fill goes first so the outline is drawn over it.
        if (fillPaint != null) {
            canvas.drawOval(rect, fillPaint);
        }
        canvas.drawOval(rect, mPaint);
    }

    @Override
    public void copyShape(Shape copy) {
        OvalShape oval = (OvalShape) copy;
        this.width = oval.width;
        this.height = oval.height;
        this.fillPaint = oval.fillPaint;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }
}
