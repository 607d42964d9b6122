/*
 * Handles tap gestures for a PhotoViewAttacher. Double taps notify a listener and cycle the zoom
 * level around the tapped point. Confirmed single taps go to the click, view-tap, photo-tap or
 * outside-photo listeners, depending on where the tap lands relative to the displayed image.
 */
package com.baijiayun.playback.ppt.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector.OnDoubleTapListener 的一些扩展功能
 */
class TapListener implements GestureDetector.OnDoubleTapListener {

    final PhotoViewAttacher attacher;

    TapListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        // The double-tap listener is notified before the scaling check, so it fires even when
        // double-tap scaling is disabled. An ArrayIndexOutOfBoundsException during scaling is
        // swallowed, and the tap still counts as consumed.
        try {
            if (attacher.onDoubleTapListener != null) {
                attacher.onDoubleTapListener.onDoubleTapConfirmed();
            }
            if (!attacher.isDoubleTapScaleEnable) {
                return true;
            }
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // Scale cycles through medium, maximum and minimum: with medium 2 and maximum 3, a
            // scale of 1 goes to 2, 2.5 goes to 3, and 3 or more returns to the minimum. Each step
            // is centred on the tap point, with true passed as the last argument.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (attacher.mOnClickListener != null) {
            attacher.mOnClickListener.onClick(attacher.mImageView);
        }
        final RectF displayRect = attacher.getDisplayRect();
        final float x = event.getX(), y = event.getY();
        // Check to see if the user tapped on the photo
        if (null != attacher.mViewTapListener) {
            attacher.mViewTapListener.onViewTap(attacher.mImageView, x, y);
        }
        if (null != displayRect) {
            // Check if the x and y position of the touch is inside the
            // image.
            if (displayRect.contains(x, y)) {

                // The tap is reported as a fraction of the displayed image: left 100, width 400
                // and x 300 give 0.5.
                float xResult = (x - displayRect.left) / displayRect.width();
                float yResult = (y - displayRect.top) / displayRect.height();

                if (null != attacher.mPhotoTapListener) {
                    attacher.mPhotoTapListener.onPhotoTap(attacher.mImageView, xResult, yResult);
                }
                return true;
            } else {
                if (null != attacher.mOutsidePhotoTapListener) {
                    attacher.mOutsidePhotoTapListener.onOutsidePhotoTap(attacher.mImageView);
                }
            }
        }
        return false;
    }

}
