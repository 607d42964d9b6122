/*
 * Forwards long presses and flings from a GestureDetector to the listeners held on a
 * PhotoViewAttacher, reading the attacher's fields directly.
 */
package com.baijiayun.playback.ppt.photoview;

import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector.OnGestureListener 的一些兼容功能
 */
class FlingLongPressListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoViewAttacher attacher;

    FlingLongPressListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        if (attacher.mLongClickListener != null) {
            attacher.mLongClickListener.onLongClick(attacher.mImageView);
        }
    }

    /**
     * Flings reach mSingleFlingListener only while the scale is not above DEFAULT_MIN_SCALE and
     * neither event carries more than SINGLE_TOUCH pointers. In every other case, including when
     * no listener is set, false is returned and the fling is not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (attacher.mSingleFlingListener != null) {
            if (attacher.getScale() > PhotoViewAttacher.DEFAULT_MIN_SCALE) {
                return false;
            }
            if (MotionEventCompat.getPointerCount(e1) > PhotoViewAttacher.SINGLE_TOUCH
                    || MotionEventCompat.getPointerCount(e2) > PhotoViewAttacher.SINGLE_TOUCH) {
                return false;
            }
            return attacher.mSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }
}
