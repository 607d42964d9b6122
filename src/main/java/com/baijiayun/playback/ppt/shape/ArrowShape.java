/*
 * Draws an arrow as a stroked line from position to the end point plus a filled triangular head.
 * refresh() builds the head, so it must run after position and both end coordinates are set and
 * again whenever they change.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** A line from position to the end point with a filled head at the end. */
public class ArrowShape extends BaseShape {
    private int endX;
    private int endY;
    private final Path head = new Path();

    public ArrowShape(Paint paint) {
        super(paint);
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    /** Rebuilds the head once the start and end are known. */
    public void refresh() {
        // The head's two back corners lie size units behind the tip, at 30 degrees to either side
        // of the line; e.g. stroke width 2 gives size max(10, 6) = 10, and width 5 gives 15.
        double angle = Math.atan2(endY - position.y, endX - position.x);
        float size = Math.max(10f, paint.getStrokeWidth() * 3);
        head.reset();
        head.moveTo(endX, endY);
        head.lineTo((float) (endX - size * Math.cos(angle - Math.PI / 6)), (float) (endY - size * Math.sin(angle - Math.PI / 6)));
        head.lineTo((float) (endX - size * Math.cos(angle + Math.PI / 6)), (float) (endY - size * Math.sin(angle + Math.PI / 6)));
        head.close();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(position.x, position.y, endX, endY, paint);
        // draw switches the shared paint's style, so the paint is left in FILL style afterwards.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(head, paint);
    }
}
