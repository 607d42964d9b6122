/*
 * An ImageView whose scaling is handled by a PhotoViewAttacher. The view itself is locked to
 * matrix scaling, and any requested scale type goes to the attacher instead. Each new drawable or
 * frame change makes the attacher fit the image again and drop any zoom, and all touch events go
 * only to the attacher.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Photo-zoom ImageView: pinch, drag and double-tap zoom through its {@link PhotoViewAttacher}.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
        // super.setScaleType is needed here, because the override in this class would pass the
        // type to the attacher instead of setting MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // attacher is still null while the ImageView constructor runs, so any calls made from
        // there are ignored.
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The image is fitted again only when the frame really changed, because update also clears
        // the user's zoom.
        if (changed) {
            attacher.update();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ImageView's own touch handling is never used.
        return attacher.onTouch(event);
    }

    public void isDoubleTapScaleEnable(boolean enable) {
        attacher.setDoubleTapScaleEnable(enable);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        attacher.setScale(scale, focusX, focusY, animate);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.onViewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher.onScaleChangedListener = listener;
    }
}
