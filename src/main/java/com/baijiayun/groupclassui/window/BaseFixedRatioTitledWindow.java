/*
 * Locks the aspect ratio when a window is scaled. setWindowLayoutParams records width over height
 * from the most recent params with positive sizes, and scaleTo then derives the height from the
 * requested width.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A titled window that keeps the width-to-height ratio of the size it was first laid out with
 * when it is scaled.
 */
public abstract class BaseFixedRatioTitledWindow extends BaseTitledWindow {
    /**
     * Zero until a positive-size layout is set; while it is zero, scaleTo uses both targets as
     * given.
     */
    private float ratio;

    protected BaseFixedRatioTitledWindow(Context context) {
        super(context);
    }

    /**
     * Sets the window's size and position; its width over height becomes the ratio kept when
     * scaling.
     */
    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // WRAP_CONTENT and MATCH_PARENT are negative, so such params apply the layout but keep the
        // earlier ratio.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            ratio = (float) layoutParams.width / layoutParams.height;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void scaleTo(int targetWidth, int targetHeight) {
        if (ratio > 0) {
            // Only the width is honoured: with params of 400x300 (ratio 1.333), scaleTo(600, 100)
            // becomes 600x450.
            targetHeight = Math.round(targetWidth / ratio);
        }
        super.scaleTo(targetWidth, targetHeight);
    }
}
