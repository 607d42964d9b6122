/*
 * Moves the layout by changing its left and top margins while the user drags it.
 * onInterceptTouchEvent records the press point and tells the listener about it. onTouchEvent
 * turns each move into a margin delta clamped to the configured area, applies it and reports the
 * new size and margins.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout the user can drag inside its parent (when enabled); it reports the press and the
 * new margins to its listener.
 */
public class DragLinearLayout extends LinearLayout {
    /**
     * Off by default; until it is enabled, touches are handled as in a plain LinearLayout.
     */
    private boolean dragEnable;
    /**
     * Zero means no bound on that axis; see the max calculations in onTouchEvent.
     */
    private int parentWidth, parentHeight;
    /**
     * Raw screen coordinates of the last handled event, so deltas do not depend on the view's own
     * moving position.
     */
    private float lastX, lastY;
    private OnUpdateLayoutParamsListener onUpdateLayoutParamsListener;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    /**
     * The size of the area the layout may be dragged in.
     */
    public void setDragParame(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener listener) {
        this.onUpdateLayoutParamsListener = listener;
    }

    /**
     * Records the press even when a child goes on to consume it, so a later move that reaches
     * onTouchEvent measures its delta from the real press point. Returning super keeps the default
     * interception behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            if (onUpdateLayoutParamsListener != null) onUpdateLayoutParamsListener.onActionDown();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging needs margins to move; any other layout params fall back to default handling.
        if (!dragEnable || !(getLayoutParams() instanceof MarginLayoutParams)) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Claiming the down event is what makes the following move events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                // The largest left margin that keeps the view inside the area. If the view is
                // wider than the area this is negative, and the clamp below then pins the margin
                // at 0.
                int maxLeft = parentWidth > 0 ? parentWidth - getWidth() : Integer.MAX_VALUE;
                int maxTop = parentHeight > 0 ? parentHeight - getHeight() : Integer.MAX_VALUE;
                // Example: leftMargin 100 with a 30 px move gives 130, which stays as is when the
                // area is 500 wide and the view 200 (max 300); a 250 px move gives 350, which is
                // cut to 300.
                lp.leftMargin = Math.max(0, Math.min(maxLeft, lp.leftMargin + (int) (event.getRawX() - lastX)));
                lp.topMargin = Math.max(0, Math.min(maxTop, lp.topMargin + (int) (event.getRawY() - lastY)));
                // Updated after every move so the next delta is incremental rather than measured
                // from the press.
                lastX = event.getRawX();
                lastY = event.getRawY();
                setLayoutParams(lp);
                if (onUpdateLayoutParamsListener != null) {
                    // WRAP_CONTENT is replaced by the measured size so the listener gets pixels;
                    // fixed sizes and other constants are passed through unchanged.
                    onUpdateLayoutParamsListener.onUpdateLayoutParams(lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? getHeight() : lp.height,
                            lp.topMargin, lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? getWidth() : lp.width, lp.leftMargin);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(int height, int marginTop, int width, int marginLeft);

        void onActionDown();
    }
}
