/*
 * Decorates a RecyclerView as a timeline. One vertical line runs down the left edge to the last
 * visible item. Each item gets an optional icon centred on that line and a horizontal divider
 * along its bottom. getItemOffsets reserves a 1dp strip under every item, and the dividers are
 * drawn inside that strip. drawLine and the icon/divider loop in onDraw both write into the shared
 * scratch rect mBounds, so each must fill it again for every child before reading it.
 */
package com.baijiayun.zywx.module_main.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class MyLearnItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Paint for the horizontal dividers between items; recoloured through setLineColor.
     */
    private Paint mMainPaint;
    /**
     * Paint for the vertical line drawn by drawLine; recoloured through setDecoraColor.
     */
    private Paint mDecoraPaint;
    /**
     * Optional icon drawn for each item; while it is null, no icon is drawn.
     */
    private Drawable mDecorationDrawable;
    /**
     * Scratch rect, refilled through getDecoratedBoundsWithMargins before each use to avoid
     * allocating during draw.
     */
    private Rect mBounds = new Rect();

    public MyLearnItemDecoration() {
        initPaint();
    }

    /**
     * Both paints start as 1dp anti-aliased red strokes until the setters override their colours.
     */
    private void initPaint() {
        mMainPaint = new Paint();
        mMainPaint.setAntiAlias(true);
        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setStrokeWidth(DensityUtil.dp2px(1));
        mMainPaint.setColor(Color.RED);

        mDecoraPaint = new Paint();
        mDecoraPaint.setAntiAlias(true);
        mDecoraPaint.setStyle(Paint.Style.STROKE);
        mDecoraPaint.setStrokeWidth(DensityUtil.dp2px(1));
        mDecoraPaint.setColor(Color.RED);
    }

    public void setLineColor(@ColorInt int color) {
        mMainPaint.setColor(color);
    }

    public void setDecoraColor(@ColorInt int color) {
        mDecoraPaint.setColor(color);
    }

    public void setDecorationDrawable(Drawable decorationDrawable) {
        this.mDecorationDrawable = decorationDrawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn without children, and drawLine reads the last child, so the early
        // return also keeps it from indexing a missing view.
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }

        // Runs before save/clipRect, so the vertical line is not clipped to the padding area.
        drawLine(c, parent, childCount);

        c.save();
        final int left;
        final int right;
        final int top;
        final int bottom;
        // Clips to the padded area only when the RecyclerView clips to padding, so icons and
        // dividers do not draw into the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(left, top, right, bottom);
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);

            // Adds the child's translation so the decorations follow items that are animating.
            final int translationY = Math.round(child.getTranslationY());

            if (mDecorationDrawable != null) {
                // Centres an 11dp-tall slot in the item, e.g. at 3x density a 60px item gives
                // (60-33)/2 = 13, so the icon spans top+13 to bottom-13 (34px after integer
                // rounding).
                int offset = (mBounds.height()-DensityUtil.dp2px(11))/2;
                // Horizontally the icon sits between 7dp and 18dp, which brackets the vertical
                // line at padding-left + 12dp when the left padding is 0.
                mDecorationDrawable.setBounds(DensityUtil.dp2px(7), mBounds.top+translationY+offset, DensityUtil.dp2px(18), mBounds.bottom+translationY-offset);
                mDecorationDrawable.draw(c);
            }

            // Don't draw line after the last item.
            if (i != childCount - 1) {
                // The divider runs from 25dp to the full width, 1dp above the decorated bottom,
                // inside the strip that getItemOffsets reserves.
                int y = translationY + mBounds.bottom;
                c.drawLine(DensityUtil.dp2px(25), y-DensityUtil.dp2px(1), parent.getWidth(), y-DensityUtil.dp2px(1), mMainPaint);
            }
        }

        c.restore();
    }

    /**
     * Draws the vertical line from 7dp down to 9dp above the last visible child's decorated
     * bottom, so it grows and shrinks with the visible items.
     */
    private void drawLine(Canvas c, RecyclerView parent, int childCount) {
        int x = parent.getPaddingLeft() + DensityUtil.dp2px(12);
        final View child = parent.getChildAt(childCount-1);
        parent.getDecoratedBoundsWithMargins(child, mBounds);
        c.drawLine(x, DensityUtil.dp2px(7), x, mBounds.bottom - DensityUtil.dp2px(9), mDecoraPaint);

        for (int i = 0; i < childCount; i++) {
            final View child1 = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child1, mBounds);
            drawDividerLine(c, parent, child1);
        }
    }

    private void drawDividerLine(Canvas c, RecyclerView parent, View child) {
    }

    /**
     * Every item, including the last, gets a 1dp bottom offset; the last item's divider is skipped
     * but its gap remains.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, DensityUtil.dp2px(1));
    }
}
