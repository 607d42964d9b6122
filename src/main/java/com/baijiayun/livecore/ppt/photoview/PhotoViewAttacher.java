/*
 * Turns touches on an ImageView into zoom and pan. onTouch pans with one finger and feeds both
 * detectors; a pinch goes through scaleBy, while a double tap or a caller goes through setScale,
 * and update fits the image to the view again. Every change ends in checkAndApply, which centres
 * or clamps the image and writes the matrix to the view. When a drag reaches a horizontal edge the
 * parent may intercept it, so the pager can flip pages.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom attacher of {@link PhotoView}: keeps a base matrix (the scale type fit) and a supplementary matrix
 * (pinch, drag, double tap) and sets their product as the image matrix.
 */
public class PhotoViewAttacher {
    /**
     * Zoom is measured on the supplementary matrix alone, so 1 is the fitted size. A double tap
     * cycles from 1 to 1.75, then to 3, then back to 1.
     */
    private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
    /**
     * A scratch array that getScale reuses to read the matrix.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true, doubleTapScaleEnable = true, flipEnable = true, editing;
    /**
     * The last pointer position, used to turn each move into a pan step.
     */
    private float lastX, lastY;
    OnViewTapListener onViewTapListener;
    OnScaleChangedListener onScaleChangedListener;
    private OnDoubleTapListener onDoubleTapListener;

    PhotoViewAttacher(ImageView view) {
        imageView = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // At 3 or above only shrinking is applied, and at 1 or below only growing. For
                // example, at scale 3 a factor of 1.1 is skipped but 0.9 is applied. The factor
                // itself is not clamped, so from 2.9 a factor of 1.2 gives 3.48.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                }
                // Returning true even when the step is skipped makes the next factor relative to
                // this event.
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The listener hears every double tap, even when double-tap zoom is off.
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTapConfirmed();
                }
                if (!doubleTapScaleEnable) {
                    return false;
                }
                float scale = getScale();
                // Picks the next level centred on the tap: below 1.75 goes to 1.75, below 3 goes
                // to 3, and anything else goes back to 1. For example, 2.0 goes to 3 and 3.2 goes
                // to 1.
                setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, e.getX(), e.getY(), true);
                return true;
            }
        });
    }

    /**
     * While editing (any mode but Normal) a drag never hands the touch to the parent pager.
     */
    public void d(boolean editing) {
        this.editing = editing;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX and null are ignored because the view must stay in MATRIX mode, and repeating the
        // current type does not fit the image again.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setFlipEnable(boolean enable) {
        flipEnable = enable;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        doubleTapScaleEnable = enable;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // update fits the image again and clears any zoom, even when the flag has not changed.
        update();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Returns the length of the supplementary matrix's first column, which is the zoom factor;
        // the base fit is not included.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Sets the zoom around the focus point; a scale outside the allowed range throws.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Callers must keep the scale between 1 and 3.
        if (scale < MIN_SCALE || scale > MAX_SCALE) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        // This replaces the supplementary matrix and drops any pan; the focus point stays fixed
        // until checkAndApply centres or clamps the image.
        suppMatrix.setScale(scale, scale, focusX, focusY);
        checkAndApply();
        if (onScaleChangedListener != null) {
            // Reports the absolute scale here, while scaleBy reports the relative factor.
            onScaleChangedListener.onScaleChange(scale, focusX, focusY);
        }
    }

    boolean onTouch(MotionEvent event) {
        if (!zoomable || imageView.getDrawable() == null) {
            // With zoom off or no image, only taps and double taps are handled, with no pan or
            // pinch, and the result is the detector's return value.
            return gestureDetector.onTouchEvent(event);
        }
        ViewParent parent = imageView.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Takes the gesture from the parent pager at first; a later move may hand it
                    // back.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and when no pinch is in progress.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    boolean atEdge = checkAndApply();
                    // At a horizontal edge, with flipping on and editing off, the parent may
                    // intercept the rest of the drag.
                    if (atEdge && flipEnable && !editing && parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // The position is updated even during a pinch, so panning resumes from the right
                // place.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the other finger is tracked so it does not jump: if index 0
                // lifts, index 1 is kept, otherwise index 0 is kept.
                int keptIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keptIndex);
                lastY = event.getY(keptIndex);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            default:
                break;
        }
        // Both detectors see every event, including the ones handled above.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event when zoom is on and there is an image.
        return true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        // postScale adds to the current zoom around the focus point.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApply();
        if (onScaleChangedListener != null) {
            onScaleChangedListener.onScaleChange(factor, focusX, focusY);
        }
    }

    /**
     * Fits the drawable by the scale type and drops any zoom.
     */
    void update() {
        Drawable d = imageView.getDrawable();
        // The content size inside the padding.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Both matrices are reset, so fitting the image again always drops zoom and pan.
        suppMatrix.reset();
        // With no drawable, an empty drawable or an unmeasured view, the base matrix stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            // FIT_XY stretches the image to fill; every other type is fitted and centred. For
            // example, a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and placed
            // 125 down.
            baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        }
        checkAndApply();
    }

    /**
     * Keeps the image covering the view, applies the matrix, and tells whether a horizontal edge
     * was reached.
     */
    private boolean checkAndApply() {
        Drawable d = imageView.getDrawable();
        boolean atEdge = true;
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The drawable's bounds, mapped through both matrices, give its on-screen rect.
            drawMatrix.mapRect(rect);
            float vw = imageView.getWidth(), vh = imageView.getHeight();
            // Per axis: an image no wider than the view is centred, and otherwise any gap at
            // either side is closed. For example, in a 500-wide view, a rect from 0 to 400 gives
            // dx 50, and a rect from 100 to 900 gives dx -100.
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            // The image is at an edge when it fits across the view or had to be pulled back.
            atEdge = rect.width() <= vw || dx != 0;
            // The correction goes into the supplementary matrix, so later gestures start from the
            // clamped position.
            suppMatrix.postTranslate(dx, dy);
        }
        // Computed again after the correction; with no drawable, the matrix is still written.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        return atEdge;
    }
}
