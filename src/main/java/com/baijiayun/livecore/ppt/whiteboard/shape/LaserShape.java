/*
 * Laser pointer point: one source point drawn as a filled circle, but only while its valid flag is
 * set. Placing or moving it makes it valid, and setValid(false) hides it.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 激光笔: one point that follows the finger; it is shown only while valid.
 */
public class LaserShape extends Shape {
    /**
     * Only the centre goes through the matrix, so the circle stays 10 pixels at any zoom.
     */
    private static final float RADIUS = 10f;
    /**
     * False at first, so a new laser draws nothing until it is placed or moved.
     */
    private boolean valid;

    public LaserShape(Paint paint) {
        super(paint);
        // the receivers pick the laser out of the shape updates by this id
        this.id = "laser";
        this.mPaint.setStyle(Paint.Style.FILL);
    }

    public void moveShapeTo(float x, float y) {
        // A fresh PointF each time, so a list taken earlier from getPoints keeps the old position.
        mSourcePoint = new PointF(x, y);
        valid = true;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public void setSourcePoint(PointF sourcePoint) {
        super.setSourcePoint(sourcePoint);
        // Placing a source point also shows it.
        valid = true;
    }

    @Override
    public void appendPoint(PointF endPoint) {
        moveShapeTo(endPoint.x, endPoint.y);
    }

    @Override
    public RectF getBoundary() {
        return new RectF(mSourcePoint.x - RADIUS, mSourcePoint.y - RADIUS, mSourcePoint.x + RADIUS, mSourcePoint.y + RADIUS);
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
    }

    @Override
    public void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, RectF boundaryRect) {
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // Never hit, so the laser cannot be picked by touch.
        return false;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        return getBoundary().contains(x, y);
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        return RectF.intersects(getBoundary(), rectF);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        // The live point, not a copy: moveShapeBy changes it in place.
        list.add(mSourcePoint);
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect) {
        if (!valid) return;
        float[] pts = {mSourcePoint.x, mSourcePoint.y};
        matrix.mapPoints(pts);
        canvas.drawCircle(pts[0], pts[1], RADIUS, mPaint);
    }

    @Override
    public void copyShape(Shape copy) {
        // Only the flag is copied here, not the position.
        this.valid = ((LaserShape) copy).valid;
    }
}
