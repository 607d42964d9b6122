/*
 * Receives a relative factor from pinching, or an absolute scale from setScale.
 */
package com.baijiayun.livecore.ppt.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
