/*
 * Draws a progress ring: a full background circle, then an arc from the top running clockwise.
 * setProgress clamps the value and redraws, and onDraw turns the stored percent into an angle.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to progress percent (0..100).
 */
public class CircleProgressView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 3 dp, which is 6 px at density 2.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(0xFFE5E5E5);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFF2F9BFF);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, mBgPaint);
        // Starts at -90 degrees, the top; 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * mProgress / 100, false, mPaint);
    }
}
