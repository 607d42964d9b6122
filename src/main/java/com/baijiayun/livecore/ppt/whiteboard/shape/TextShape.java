/*
 * Holds a single line of text whose top-left corner is the base source point, with its size,
 * weight and slant all kept in the shape's paint. The boundary comes from measuring the text with
 * that paint, so any change to text, size or typeface also changes hit testing and overlap checks.
 * The bold and italic flags are stored separately, and each setter pushes both of them into the
 * paint. Drawing maps the point and the text size through the view matrix onto a copy of the
 * paint, so the stored size is left unchanged.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * 文字: one line of text whose top-left corner is the source point; the size is the paint's
 * text size.
 */
public class TextShape extends Shape {
    /**
     * Never null, because setText turns null into an empty string, which makes the shape invalid.
     */
    private String text = "";
    private boolean bold;
    private boolean italic;

    public TextShape(Paint paint) {
        super(paint);
        this.mPaint.setStyle(Paint.Style.FILL);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public void setTextBold(boolean bold) {
        this.bold = bold;
        applyTypeface();
    }

    public void setTextItalic(boolean italic) {
        this.italic = italic;
        applyTypeface();
    }

    public boolean getFontWeight() {
        return bold;
    }

    public boolean getFontItalic() {
        return italic;
    }

    private void applyTypeface() {
        // Combines both flags; with bold and italic set this gives BOLD|ITALIC.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        // Fake bold and skew are set as well as the typeface, so the style shows even when the
        // font has no matching face.
        mPaint.setFakeBoldText(bold);
        mPaint.setTextSkewX(italic ? -0.25f : 0f);
    }

    /**
     * Text has no end point, so drag points are ignored.
     */
    @Override
    public void appendPoint(PointF endPoint) {
    }

    @Override
    public RectF getBoundary() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Width is the measured advance of the text; height is descent minus the negative ascent,
        // so the box covers the full line below the source point.
        return new RectF(mSourcePoint.x, mSourcePoint.y, mSourcePoint.x + mPaint.measureText(text), mSourcePoint.y + (fm.descent - fm.ascent));
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
    }

    /**
     * Only the text size changes while the source point stays put; abs keeps a flipped drag from
     * giving a negative size, e.g. size 20 and ratio -1.5 give 30.
     */
    @Override
    public void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, RectF boundaryRect) {
        // the text keeps its proportions: its size follows the height, or the width for a side handle
        mPaint.setTextSize(mPaint.getTextSize() * Math.abs(scaleRatioY != 1 ? scaleRatioY : scaleRatioX));
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return isInBoundary(x, y);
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
        // Only the empty string is invalid; a string of spaces still counts.
        return !text.isEmpty();
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        list.add(mSourcePoint);
        return list;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect) {
        float[] pts = {mSourcePoint.x, mSourcePoint.y};
        matrix.mapPoints(pts);
        // Works on a copy so that the mapped size does not overwrite the stored one.
        Paint paint = new Paint(mPaint);
        // mapRadius scales the size by the matrix's scale; a matrix that doubles both axes draws
        // size 20 at 40.
        paint.setTextSize(matrix.mapRadius(mPaint.getTextSize()));
        // drawText expects a baseline, so subtracting the negative ascent moves it down from the
        // mapped top edge, keeping the source point at the top-left.
        canvas.drawText(text, pts[0], pts[1] - paint.getFontMetrics().ascent, paint);
    }

    @Override
    public void copyShape(Shape copy) {
        TextShape t = (TextShape) copy;
        this.text = t.text;
        this.bold = t.bold;
        // The paint, and with it the text size and typeface, is not touched here.
        this.italic = t.italic;
    }
}
