/*
 * Draws a horizontal progress bar with its percentage written above the current position and a
 * small filled triangle pointing at it. init sets fixed side and top padding and the paints.
 * onDraw derives one x from progress/max across the width between the side paddings, and uses it
 * for both the centered label and the triangle tip. Two setters recolor the label and triangle, or
 * tint the bar's progress layers, from a color string.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

public class ProgressBarWithNumber extends ProgressBar {

    // 左右边距
    private static final int DEFAULT_PADDING_IN_DP = 20;
    protected Paint mTextPaint;
    // text大小
    private static final int TEXT_SIZE_IN_SP = 14;

    // 距离顶部的边距
    private static final int DEFAULT_PADDING_TOP_IN_DP = 18;

    /**
     * Side padding in pixels; onDraw subtracts it twice from the width to get the track length and
     * adds it back as the track's left edge.
     */
    private int padding;

    protected Paint trianglePaint;
    /**
     * Triangle size in pixels, converted from the dp constants in init.
     */
    private int triangleHalfW, triangleH;
    private Path trianglePath;

    // 三角形的高
    private static final int DEFAULT_TRIANGLE_HEIGHT = 3;
    // 三角形的半宽
    private static final int DEFAULT_TRIANGLE_HALF_WIDTH = 3;


    public ProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithNumber(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.interactive_class_blue));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DisplayUtils.sp2px(getContext(), TEXT_SIZE_IN_SP));

        padding = DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_IN_DP);
        // The top padding leaves room above the bar for the percentage text; the bottom padding is
        // zero.
        setPadding(padding, DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_TOP_IN_DP), padding, 0);

        trianglePaint = new Paint();
        trianglePaint.setColor(ContextCompat.getColor(getContext(), R.color.interactive_class_blue));
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        triangleH = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HEIGHT);
        triangleHalfW = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HALF_WIDTH);

        trianglePath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 30, max 100, width 400 and padding 60 give ratio 0.3 and progressX =
        // 0.3 × 280 = 84, so the marker sits at x 144.
        float radio = getProgress() * 1.0f / getMax();
        String text = getProgress() + "%";

        float textWidth = mTextPaint.measureText(text);
        // For ordinary fonts descent plus ascent is negative, so -textHeight + 2 puts the baseline
        // near the top, inside the top padding area.
        float textHeight = (mTextPaint.descent() + mTextPaint.ascent());
        float progressX = radio * (getWidth() - padding * 2);

        // Subtracting half the text width centers the label on the progress x.
        canvas.drawText(text, padding + progressX - textWidth * 0.5f, -textHeight + 2, mTextPaint);

        // 画三角形
        float triangleY = getHeight() - triangleH;
        // The triangle points down: its tip is at triangleY on the progress x, and its base is
        // triangleH higher, reaching triangleHalfW to each side.
        trianglePath.reset();
        trianglePath.moveTo(padding + progressX, triangleY);
        trianglePath.lineTo(padding + progressX - triangleHalfW, triangleY - triangleH);
        trianglePath.lineTo(padding + progressX + triangleHalfW, triangleY - triangleH);
        trianglePath.lineTo(padding + progressX, triangleY);
        trianglePath.close();
        canvas.drawPath(trianglePath, trianglePaint);
    }


    /**
     * An empty string restores the default blue for both paints. A string Color.parseColor rejects
     * is caught and logged, and both colors stay as they were.
     */
    public void setDescColor(String color) {
        if (TextUtils.isEmpty(color)) {
            mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.interactive_class_blue));
            trianglePaint.setColor(ContextCompat.getColor(getContext(), R.color.interactive_class_blue));
        } else {
            try {
                mTextPaint.setColor(Color.parseColor(color));
                trianglePaint.setColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty string reinstalls the default drawable. Otherwise the current progress drawable is
     * cast to LayerDrawable and its progress and secondaryProgress layers are tinted with SRC_IN,
     * which keeps each layer's shape. An unparsable color throws here, unlike in setDescColor.
     */
    public void setProgressBarColor(String color) {
        if (TextUtils.isEmpty(color)) {
            setProgressDrawable(getResources().getDrawable(R.drawable.interactive_progress_bar));
        } else {
            LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            Drawable secondaryDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            progressDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            secondaryDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
    }
}
