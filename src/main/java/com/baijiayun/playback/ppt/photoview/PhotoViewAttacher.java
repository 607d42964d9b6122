/*
 * Zooms and pans an ImageView by owning its image matrix. baseMatrix fits the drawable to the
 * view, suppMatrix holds the user's scale and translation, and their product is set on the view
 * after every change. Touches go to a drag-scale detector, which reports onScale and onDrag, and
 * to a GestureDetector with fling, long-press and tap helpers. Every change passes through apply,
 * which recentres or clamps the picture before it is shown. update must run again whenever the
 * drawable or the view size changes.
 */
package com.baijiayun.playback.ppt.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch and double tap scale between the minimum, medium and
 * maximum scale, dragging moves a zoomed image within its bounds, taps report where they hit the
 * picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, PhotoGestureListener {
    /**
     * Zoom bounds relative to the fitted image; a scale of 1 is the fit-center size.
     */
    static final float DEFAULT_MIN_SCALE = 1.0f;
    static final float DEFAULT_MID_SCALE = 1.75f;
    static final float DEFAULT_MAX_SCALE = 3.0f;
    static final int SINGLE_TOUCH = 1;

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView view);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public interface OnDoubleTapListener {
        void onDoubleTapConfirmed();
    }

    final ImageView mImageView;
    /**
     * Package-visible so other classes in this package can read the listeners and flags.
     */
    View.OnClickListener mOnClickListener;
    View.OnLongClickListener mLongClickListener;
    OnPhotoTapListener mPhotoTapListener;
    OnOutsidePhotoTapListener mOutsidePhotoTapListener;
    OnViewTapListener mViewTapListener;
    OnSingleFlingListener mSingleFlingListener;
    OnDoubleTapListener onDoubleTapListener;
    boolean isDoubleTapScaleEnable = true;

    /**
     * The fit-center transform, recomputed only in update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan applied on top of the fit; update resets it to identity.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused to hold base times supp, avoiding an allocation on every call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused for every getDisplayRect result, so callers get a shared object that the next call
     * overwrites.
     */
    private final RectF displayRect = new RectF();
    private final DragScaleDetector dragScaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Takes over the view's touch listener, so a later setOnTouchListener on the view would
        // bypass zooming.
        imageView.setOnTouchListener(this);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dragScaleDetector = new DragScaleDetector(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(), new FlingLongPressListener(this));
        gestureDetector.setOnDoubleTapListener(new TapListener(this));
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        mLongClickListener = l;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        mPhotoTapListener = l;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener l) {
        onDoubleTapListener = l;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        isDoubleTapScaleEnable = enable;
    }

    /** Fits the drawable into the view (fit center) and resets the zoom. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a zero intrinsic width or a view not yet laid out, baseMatrix stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && mImageView.getWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads the scale from suppMatrix alone, as the length of its first column. For example, a
        // postScale by 2 on identity gives sqrt(4 + 0) = 2, and 1 means the fitted size.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getMinimumScale() {
        return DEFAULT_MIN_SCALE;
    }

    public float getMediumScale() {
        return DEFAULT_MID_SCALE;
    }

    public float getMaximumScale() {
        return DEFAULT_MAX_SCALE;
    }

    /** Scales around (focalX, focalY); this helper applies the scale at once. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Clamps to the range 1 to 3, so 5 becomes 3. The matrix is set, not concatenated, so any
        // previous pan is replaced.
        scale = Math.max(getMinimumScale(), Math.min(getMaximumScale(), scale));
        suppMatrix.setScale(scale, scale, focalX, focalY);
        apply();
    }

    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        // Returns null without a drawable; checkBounds and the whiteboard's onDraw both check for
        // that.
        if (d == null) return null;
        // Maps the drawable's own bounds through base and then supp into view coordinates.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom and pan act in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Keeps a zoomed picture covering the view where it can, centred where it is smaller. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) return;
        float viewW = mImageView.getWidth(), viewH = mImageView.getHeight();
        float dx = 0, dy = 0;
        // Per axis, a picture narrower than the view is centred: a 400-wide picture in an 800-wide
        // view with left 100 moves by 100 to left 200. A wider picture is pulled back only when an
        // edge leaves a gap.
        if (rect.width() <= viewW) dx = (viewW - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < viewW) dx = viewW - rect.right;
        if (rect.height() <= viewH) dy = (viewH - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < viewH) dy = viewH - rect.bottom;
        suppMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        // Bounds are corrected before the matrix reaches the view, so a picture that has been
        // pushed out of bounds is never drawn.
        checkBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // A pinch is applied unless it pushes further past a limit. At scale 3 an inward pinch
        // (factor below 1) still works, but an outward one is ignored; at scale 1 the reverse
        // holds.
        if ((scale < getMaximumScale() || scaleFactor < 1f) && (scale > getMinimumScale() || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            apply();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drag deltas are added to the pan and apply then clamps them, so dragging an unzoomed
        // picture has no visible effect.
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Both detectors see every event. The drag-scale result is computed first, so
        // short-circuiting never skips the gesture detector.
        boolean handled = dragScaleDetector.onTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
