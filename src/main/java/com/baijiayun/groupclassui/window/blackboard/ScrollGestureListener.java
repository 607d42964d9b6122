/*
 * Extends the scroll view's stop detection to flings by starting its scroll task whenever a fling
 * is seen.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling keeps the board scrolling after the finger lifts, so it starts the stop detection too.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BlackboardScrollView scrollView;

    ScrollGestureListener(BlackboardScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scrollView.startScrollTask();
        // Returning false reports the fling as not consumed by this listener.
        return false;
    }
}
