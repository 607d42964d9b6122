/*
 * Adds a hit test to the window frame: isDownActionInScaleThreshold tells whether a touch falls in
 * the bottom-right rectangle set by setDragThreshold.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The frame of a titled window: a press in its bottom-right corner area starts scaling the window
 * instead of dragging it.
 */
public class DragScaleRelativeLayout extends RelativeLayout {
    /**
     * Both default to 0, which leaves only the exact bottom-right edge point as a match.
     */
    private int thresholdWidth;
    private int thresholdHeight;

    public DragScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width and height of the bottom-right corner area that starts a scale.
     */
    public void setDragThreshold(int thresholdWidth, int thresholdHeight) {
        this.thresholdWidth = thresholdWidth;
        this.thresholdHeight = thresholdHeight;
    }

    /**
     * Uses view-local coordinates. With a width of 400 and a thresholdWidth of 40, x must lie in
     * 360..400, and y is checked the same way against the height.
     */
    public boolean isDownActionInScaleThreshold(MotionEvent event) {
        return event.getX() >= getWidth() - thresholdWidth && event.getX() <= getWidth()
                && event.getY() >= getHeight() - thresholdHeight && event.getY() <= getHeight();
    }
}
