/*
 * Image view that can derive its height from its measured width and clip its drawing to a rounded
 * rectangle or a circle-like shape. Each setter stores its value and then requests a new layout or
 * a redraw, and onMeasure and onDraw read the stored values on every pass.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image with a fixed height/width scale and rounded corners (mode 0: none, 1: circle, 2: radius).
 */
public class RoundImageView extends AppCompatImageView {
    private float mScale;
    private int mRoundMode;
    private float mRadius;
    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapterScale(float heightScale) {
        mScale = heightScale;
        requestLayout();
    }

    public void setRoundMode(int mode) {
        mRoundMode = mode;
        invalidate();
    }

    public void setRoundRadiusDP(int dp) {
        // Converts dp to pixels, e.g. 8 dp at density 3 gives 24 px. Only non-zero modes other
        // than 1 use it.
        mRadius = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A scale of 0 or less, the default, leaves the height the superclass measured.
        if (mScale > 0) {
            int w = getMeasuredWidth();
            // E.g. width 300 and scale 0.5 give height 150; the cast drops any fraction.
            setMeasuredDimension(w, (int) (w * mScale));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundMode != 0) {
            mPath.reset();
            RectF r = new RectF(0, 0, getWidth(), getHeight());
            // Mode 1 uses half the shorter side, e.g. 200 by 100 gives radius 50. Any other
            // non-zero mode uses mRadius.
            float radius = mRoundMode == 1 ? Math.min(getWidth(), getHeight()) / 2f : mRadius;
            mPath.addRoundRect(r, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw confines the image to the path. The path is rebuilt on
            // every draw, so size changes are picked up.
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
