/*
 * Draws a straight segment from the base source point to an end point that stays null until
 * appendPoint first runs. Every method allows for that null end: the boundary collapses to the
 * source point, drawing and scaling do nothing, and the line is not valid. Hit testing measures
 * the distance from the touch to the nearest point on the segment, with a minimum touch reach.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 直线: from the source point to the last appended point.
 */
public class StraightLineShape extends Shape {
    private PointF endPoint;

    public StraightLineShape(Paint paint) {
        super(paint);
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void appendPoint(PointF endPoint) {
        // Copies the point, so later changes to the caller's PointF do not move the line.
        this.endPoint = new PointF(endPoint.x, endPoint.y);
    }

    @Override
    public RectF getBoundary() {
        // With no end point the boundary is a zero-size rectangle at the source point.
        PointF e = endPoint == null ? mSourcePoint : endPoint;
        return new RectF(Math.min(mSourcePoint.x, e.x), Math.min(mSourcePoint.y, e.y), Math.max(mSourcePoint.x, e.x), Math.max(mSourcePoint.y, e.y));
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
        if (endPoint != null) {
            endPoint.x += offsetX;
            endPoint.y += offsetY;
        }
    }

    @Override
    public void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, RectF boundaryRect) {
        if (endPoint == null) return;
        // Scales the end point about the source point; e.g. source (0,0), end (10,4) and ratios
        // (2, 0.5) give end (20,2).
        endPoint.x = mSourcePoint.x + (endPoint.x - mSourcePoint.x) * scaleRatioX;
        endPoint.y = mSourcePoint.y + (endPoint.y - mSourcePoint.y) * scaleRatioY;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // isValid also rules out a zero-length line, so the divisor below is never zero.
        if (!isValid()) return false;
        float dx = endPoint.x - mSourcePoint.x, dy = endPoint.y - mSourcePoint.y;
        // t is where the touch projects onto the line, as a fraction of its length; clamping to
        // 0..1 picks the nearest point on the segment, not on its extension.
        float t = ((x - mSourcePoint.x) * dx + (y - mSourcePoint.y) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        float px = mSourcePoint.x + t * dx - x, py = mSourcePoint.y + t * dy - y;
        // The reach is half the stroke width but at least 10, so a 4-wide line still accepts
        // touches 10 away.
        float reach = Math.max(mPaint.getStrokeWidth() / 2, 10f);
        return px * px + py * py <= reach * reach;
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
        return endPoint != null && (endPoint.x != mSourcePoint.x || endPoint.y != mSourcePoint.y);
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        list.add(mSourcePoint);
        if (endPoint != null) list.add(endPoint);
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect) {
        if (endPoint == null) return;
        float[] pts = {mSourcePoint.x, mSourcePoint.y, endPoint.x, endPoint.y};
        matrix.mapPoints(pts);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], mPaint);
    }

    @Override
    public void copyShape(Shape copy) {
        StraightLineShape line = (StraightLineShape) copy;
        // Copies the end point so the two shapes never share one; a null end stays null.
        this.endPoint = line.endPoint == null ? null : new PointF(line.endPoint.x, line.endPoint.y);
    }
}
