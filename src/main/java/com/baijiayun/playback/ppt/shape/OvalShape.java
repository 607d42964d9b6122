/*
 * Draws an ellipse inscribed in the box that starts at position and spans width by height, with
 * the fill drawn first so the outline stays on top.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** An ellipse in the box at position with width and height; filled when a fill paint is given. */
public class OvalShape extends BaseShape {
    public int width;
    public int height;
    private final Paint fillPaint;

    public OvalShape(Paint paint, Paint fillPaint, Float lineWidth) {
        super(paint);
        this.fillPaint = fillPaint;
        // A null line width keeps the stroke width the paint already has; otherwise the paint
        // object passed in is itself changed.
        if (lineWidth != null) paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(position.x, position.y, position.x + width, position.y + height);
        if (fillPaint != null) canvas.drawOval(box, fillPaint);
        canvas.drawOval(box, paint);
    }
}
