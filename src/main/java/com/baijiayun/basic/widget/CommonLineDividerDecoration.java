/*
 * Draws thin lines between RecyclerView items. getItemOffsets reserves mLineWidth pixels before
 * every item but the first (above in vertical lists, to the left in horizontal ones), and with
 * drawEdges also before the first and after the last. onDraw then paints into the gaps it finds
 * around each child. The setters return this, so width, padding and color can be chained after
 * construction.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.utils.DensityUtil;

/**
 * A line between the rows of a list (vertical) or its columns (horizontal); with drawEdges also
 * before the first and after the last.
 */
public class CommonLineDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is handled as horizontal.
     */
    private final int mOrientation;
    private final boolean mDrawEdges;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels; one pixel unless a setter changes it.
     */
    private int mLineWidth = 1;
    /**
     * Insets that shorten each line: left and right in vertical lists, top and bottom in
     * horizontal ones.
     */
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    public CommonLineDividerDecoration(Context context, int orientation) {
        this(context, orientation, false);
    }

    public CommonLineDividerDecoration(Context context, int orientation, boolean drawEdges) {
        mOrientation = orientation;
        mDrawEdges = drawEdges;
        mPaint.setColor(0xFFEEEEEE);
    }

    public CommonLineDividerDecoration setLineWidthDp(int dp) {
        mLineWidth = DensityUtil.dp2px(dp);
        return this;
    }

    public CommonLineDividerDecoration setLineWidthPx(int px) {
        mLineWidth = px;
        return this;
    }

    public CommonLineDividerDecoration setLinePaddingDp(int left, int top, int right, int bottom) {
        return setLinePaddingPx(DensityUtil.dp2px(left), DensityUtil.dp2px(top), DensityUtil.dp2px(right), DensityUtil.dp2px(bottom));
    }

    public CommonLineDividerDecoration setLinePaddingPx(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        return this;
    }

    public CommonLineDividerDecoration setLineColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A removed child reports NO_POSITION (-1), which is neither first nor last, so it still
        // gets the leading gap.
        int position = parent.getChildAdapterPosition(view);
        boolean first = position == 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            if (!first || mDrawEdges) outRect.top = mLineWidth;
            // The last item is found through state.getItemCount(): with 5 items, position 4 gets
            // the trailing gap.
            if (mDrawEdges && position == state.getItemCount() - 1) outRect.bottom = mLineWidth;
        } else {
            if (!first || mDrawEdges) outRect.left = mLineWidth;
            if (mDrawEdges && position == state.getItemCount() - 1) outRect.right = mLineWidth;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect r = new Rect();
            // The bounds include the offsets from getItemOffsets, so a bound reaching past the
            // child's edge marks a reserved gap.
            parent.getDecoratedBoundsWithMargins(child, r);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                if (r.top < child.getTop()) {
                    // The line fills the gap above the child, from its top minus mLineWidth down
                    // to its top, shortened by the left and right padding.
                    c.drawRect(r.left + mPaddingLeft, child.getTop() - mLineWidth, r.right - mPaddingRight, child.getTop(), mPaint);
                }
                if (r.bottom > child.getBottom()) {
                    c.drawRect(r.left + mPaddingLeft, child.getBottom(), r.right - mPaddingRight, child.getBottom() + mLineWidth, mPaint);
                }
            } else {
                if (r.left < child.getLeft()) {
                    c.drawRect(child.getLeft() - mLineWidth, r.top + mPaddingTop, child.getLeft(), r.bottom - mPaddingBottom, mPaint);
                }
                if (r.right > child.getRight()) {
                    c.drawRect(child.getRight(), r.top + mPaddingTop, child.getRight() + mLineWidth, r.bottom - mPaddingBottom, mPaint);
                }
            }
        }
    }
}
