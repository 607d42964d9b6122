/*
 * Base of the drawable shapes: it holds the paint and the position each subclass draws from, plus
 * public id and number fields.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** A whiteboard shape ready to draw, in view coordinates. */
public abstract class BaseShape {
    public String id;
    public String number;
    protected final Paint paint;
    protected PointF position = new PointF();

    protected BaseShape(Paint paint) {
        this.paint = paint;
    }

    public void setPosition(PointF position) {
        // The caller's PointF is kept, not copied, so later changes to it move the shape.
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }

    public Paint getPaint() {
        return paint;
    }

    public abstract void draw(Canvas canvas);
}
