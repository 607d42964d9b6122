/*
 * Draws a blue arc whose sweep follows the ratio last given to setRatio. Each set triggers a
 * redraw, and onDraw turns the clamped ratio into an angle inside a square inset by half the
 * stroke width.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the ratio goes from 0 to 1.
 */
public class CountdownCircleView extends View {
    /**
     * Stroke-only paint, set up once in the constructor and reused for every frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stored unclamped, so getRatio returns the value exactly as set; clamping happens only when
     * drawing.
     */
    private float ratio;

    public CountdownCircleView(Context context) {
        this(context, null);
    }

    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1795FF"));
        // The stroke is 3 dp, converted to pixels with the display density, so at density 2 it is
        // 6 px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc's bounds are inset by half the stroke so the stroke, which is centred on the
        // oval's edge, is not clipped by the view bounds.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // Starts at -90 degrees, which is 12 o'clock. The ratio is clamped to 0..1 first, so 0.25
        // sweeps 90 degrees and 1.7 sweeps a full 360.
        canvas.drawArc(oval, -90, 360 * Math.max(0f, Math.min(1f, ratio)), false, paint);
    }
}
