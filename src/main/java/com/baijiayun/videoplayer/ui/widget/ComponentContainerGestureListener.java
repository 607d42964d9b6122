/*
 * Forwards gesture callbacks from a GestureDetector to the container's event dispatcher, so
 * components receive down, single tap, double tap and scroll events. Each callback dispatches
 * first and then returns a value. onDown returns the container's mGestureEnable flag, and the
 * other callbacks return the superclass default. The dispatcher must be set before any gesture
 * arrives, because no callback checks it for null.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ComponentContainerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ComponentContainer componentContainer;
    ComponentContainerGestureListener(ComponentContainer componentContainer) {
        this.componentContainer = componentContainer;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        componentContainer.eventDispatcher.dispatchTouchEventOnDown(e);
        // The detector folds this value into its onTouchEvent result for the down event, so the
        // flag decides whether the down counts as handled.
        return componentContainer.mGestureEnable;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        componentContainer.eventDispatcher.dispatchTouchEventOnSingleTabUp(e);

        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        componentContainer.eventDispatcher.dispatchTouchEventOnDoubleTabUp(e);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        componentContainer.eventDispatcher.dispatchTouchEventOnScroll(e1, e2, distanceX, distanceY);

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
