/*
 * Forwards pinch-zoom steps from Android's ScaleGestureDetector to the listener held by a
 * DragScaleDetector, as a scale factor plus focus point, and drops any step whose factor is NaN or
 * infinite.
 */
package com.baijiayun.playback.ppt.photoview;

import android.view.ScaleGestureDetector;

/** Passes pinch steps on as scale factors around the focus point; odd factors are ignored. */
class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    final DragScaleDetector detector;

    ScaleGestureListener(DragScaleDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        float scaleFactor = d.getScaleFactor();
        // Returning false tells the detector the step was not consumed, so the next factor is
        // measured from the last accepted span.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) return false;
        detector.listener.onScale(scaleFactor, d.getFocusX(), d.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
