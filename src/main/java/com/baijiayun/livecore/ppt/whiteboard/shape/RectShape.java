/*
 * Models a whiteboard rectangle as an anchor corner (the inherited source point) plus a signed
 * width and height, so a drag up or left gives negative extents. appendPoint or
 * setSelectedEndPoint set the extents from the pointer. The hit tests and getBoundary normalise
 * them with min/max. onDraw maps the two corners through the view matrix, strokes the outline and
 * can paint a fill.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 矩形
 */

public class RectShape extends Shape {
    private float width;
    private float height;
    /**
     * Fill colour. A value of 0 means no fill, so a fill-enabled rectangle whose paint colour is 0
     * is also left unfilled.
     */
    private int fillStyle = 0;
    /**
     * Stays null until a filled rectangle is drawn. onDraw then points it at mPaint itself, not at
     * a separate Paint.
     */
    private Paint fillPaint;

    public RectShape(Paint mPaint) {
        this(mPaint, false);
    }

    public RectShape(Paint mPaint, boolean isFill) {
        super(mPaint);
        if (isFill) {
            fillStyle = mPaint.getColor();
        }
        // mPaint is the copy made by the Shape constructor, so forcing STROKE here does not change
        // the caller's Paint.
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void appendPoint(PointF endPoint) {
        width = endPoint.x - mSourcePoint.x;
        height = endPoint.y - mSourcePoint.y;
    }

    @Override
    public RectF getBoundary() {
        RectF boundaryRect = new RectF();
        // Normalises the signed extents. For example, anchor (10,10) with width -6 and height 10
        // gives left 4, right 10, top 10 and bottom 20.
        boundaryRect.left = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        boundaryRect.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        boundaryRect.right = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        boundaryRect.top = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        return boundaryRect;
    }

    @Override
    public void moveShapeBy(float x, float y) {
        mSourcePoint.x += x;
        mSourcePoint.y += y;
    }

    @Override
    public void scaleShapeBy(int pointer, float xRatio, float yRatio, RectF boundaryRect) {

    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        float boundaryLeft = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float boundaryRight = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float boundaryTop = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float boundaryBottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        return boundaryLeft <= x && boundaryRight >= x && boundaryTop <= y && boundaryBottom >= y;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        float boundaryLeft = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float boundaryRight = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float boundaryTop = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float boundaryBottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        // Overlap test on the normalised box: the rectangles overlap unless one lies wholly left
        // of, right of, above or below the other. Edges that only touch count as overlap.
        return !(rectF.right < boundaryLeft || rectF.bottom < boundaryTop || boundaryRight < rectF.left || boundaryBottom < rectF.top);
    }

    @Override
    public boolean isValid() {
        // A drag along only one axis leaves width or height at 0, and that is not a valid
        // rectangle.
        return width != 0 && height != 0;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        // The outline closes back on the start corner. The first and last entries are the live
        // mSourcePoint object, not copies.
        list.add(mSourcePoint); // 矩形左上
        list.add(new PointF(mSourcePoint.x + width, mSourcePoint.y)); // 矩形右上
        list.add(new PointF(mSourcePoint.x + width, mSourcePoint.y + height)); // 矩形右下
        list.add(new PointF(mSourcePoint.x, mSourcePoint.y + height)); // 矩形左下
        list.add(mSourcePoint); // 矩形左上
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        float[] points = new float[4];
        points[0] = mSourcePoint.x;
        points[1] = mSourcePoint.y;
        points[2] = mSourcePoint.x + width;
        points[3] = mSourcePoint.y + height;

        matrix.mapPoints(points);
        // Reset on every draw because the fill step below reuses this same Paint and leaves it in
        // FILL_AND_STROKE at full alpha.
        mPaint.setStyle(Paint.Style.STROKE);

        // Swaps the mapped coordinates by the sign of each extent so drawRect receives left, top,
        // right, bottom. For example, when width < 0 and height > 0, the far corner's x is passed
        // as left.
        if (width < 0 && height < 0) {
            canvas.drawRect(points[2], points[3], points[0], points[1], mPaint);
        } else if (width < 0) {
            canvas.drawRect(points[2], points[1], points[0], points[3], mPaint);
        } else if (height < 0) {
            canvas.drawRect(points[0], points[3], points[2], points[1], mPaint);
        } else {
            canvas.drawRect(points[0], points[1], points[2], points[3], mPaint);
        }

        if (fillStyle != 0) {
            fillPaint = mPaint;
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillStyle);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAlpha(255);
            // The fill is inset by 1 pixel on each side and truncated to int.
            canvas.drawRect((int) (points[0] + 1), (int) (points[1] + 1), (int) (points[2] - 1), (int) (points[3] - 1), fillPaint);
        }
    }

    @Override
    public void copyShape(Shape shape) {
        // The cast throws ClassCastException for any other Shape subtype. Only the extents are
        // copied here; Shape.copy handles the anchor.
        RectShape rectShape = (RectShape) shape;
        this.width = rectShape.getWidth();
        this.height = rectShape.getHeight();
    }

    public float getHeight() {
        return height;
    }

    /**
     * A null rect is ignored. Otherwise the anchor becomes the rect's left/top and the extents
     * become its width and height.
     */
    public void setBoundaryRect(RectF rectF) {
        if (rectF == null)
            return;
        this.mSourcePoint.x = rectF.left;
        this.mSourcePoint.y = rectF.top;
        this.width = rectF.width();
        this.height = rectF.height();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Moves only the anchor and keeps width and height, so the opposite corner shifts by the same
     * amount.
     */
    public void setSelectedStartPoint(float x, float y) {
        this.mSourcePoint.x = x;
        this.mSourcePoint.y = y;
    }


    public void setSelectedEndPoint(float x, float y) {
        this.width = x - this.mSourcePoint.x;
        this.height = y - this.mSourcePoint.y;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

}
