/*
 * Draws a rectangle that starts at position and spans width by height: an optional translucent
 * fill first, then the stroked outline on top.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/** A rectangle outline, filled when a fill colour with alpha is given. */
public class RectShape extends BaseShape {
    private int width;
    private int height;
    private Paint fillPaint;

    public RectShape(Paint paint) {
        super(paint);
        // The style is set on the paint passed in, so any other user of that same paint also
        // strokes.
        paint.setStyle(Paint.Style.STROKE);
    }

    public RectShape(Paint paint, float lineWidth, String fillStyle, Float fillAlpha) {
        this(paint);
        paint.setStrokeWidth(lineWidth);
        // The fill is built only for a non-empty colour and an alpha above 0; e.g. alpha 0.5
        // becomes 127, since 127.5 is truncated by the cast. Color.parseColor throws
        // IllegalArgumentException for a colour it cannot read.
        if (!TextUtils.isEmpty(fillStyle) && fillAlpha != null && fillAlpha > 0) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor(fillStyle));
            fillPaint.setAlpha((int) (fillAlpha * 255));
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (fillPaint != null) {
            canvas.drawRect(position.x, position.y, position.x + width, position.y + height, fillPaint);
        }
        canvas.drawRect(position.x, position.y, position.x + width, position.y + height, paint);
    }
}
