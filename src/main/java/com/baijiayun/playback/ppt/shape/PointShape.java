/*
 * Draws the pointer as a circle of fixed radius 8 at position, in whatever style the given paint
 * has.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The teacher's pointer: a dot at position. */
public class PointShape extends BaseShape {
    private static final float RADIUS = 8f;

    public PointShape(Paint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(position.x, position.y, RADIUS, paint);
    }
}
