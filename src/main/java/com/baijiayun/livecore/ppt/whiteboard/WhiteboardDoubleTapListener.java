/*
 * Forwards gesture-detector taps to the listeners stored on the WhiteboardView. A confirmed double
 * tap or single tap is passed on only when the matching listener is set.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WhiteboardDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final WhiteboardView view;

    WhiteboardDoubleTapListener(WhiteboardView whiteboardView) {
        this.view = whiteboardView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (this.view.onDoubleTapListener != null) {
            this.view.onDoubleTapListener.onDoubleTapConfirmed();
        }
        // Returns true whether or not a listener is set, so the detector treats the double tap as
        // handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Every event inside a double-tap sequence is consumed and nothing else happens.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.view.onViewTapListener != null) {
            // Passes the root view along with the tap coordinates of the event.
            this.view.onViewTapListener.onViewTap(this.view.getRootView(), e.getX(), e.getY());
        }
        return true;
    }
}
