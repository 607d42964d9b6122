/*
 * Receiver of the scale, fling and drag callbacks raised while touch gestures are handled.
 */
package com.baijiayun.playback.ppt.photoview;

interface PhotoGestureListener {
    public void onScale(float scaleFactor, float focusX, float focusY);
    public void onFling(float startX, float startY, float velocityX, float velocityY);
    public void onDrag(float dx, float dy);
}
