/*
 * Glide target for the zoomed slide image. It swaps the larger bitmap into the whiteboard and
 * restores the zoom level the user had, around the gesture's focus point. A failure posts a
 * PPTImageRetryTask that reloads into this same target.
 */
package com.baijiayun.livecore.ppt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ScaledImageTarget extends SimpleTarget<Bitmap> {

    final PPTScaleListener owner;
    final float focusX;
    final float focusY;

    ScaledImageTarget(PPTScaleListener owner, float focusX, float focusY) {
        this.owner = owner;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        owner.whiteboard.post(new PPTImageRetryTask(this, this));
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        owner.whiteboard.onShapeClear();
        owner.whiteboard.setCurrentWidth(resource.getWidth());
        owner.whiteboard.setCurrentHeight(resource.getHeight());
        owner.loader.setPageLoaded(owner.index);
        owner.whiteboard.resetDisplayRec(resource.getWidth(), resource.getHeight());
        // The scale is read before the bitmap is replaced so it can be reapplied afterwards around
        // the stored focus point; if setScale rejects it, the new image keeps whatever scale it
        // has.
        float scale = owner.whiteboard.getScale();
        owner.whiteboard.setImageBitmap(resource);
        try {
            owner.whiteboard.setScale(scale, focusX, focusY, false);
        } catch (IllegalArgumentException e) {
            // the previous scale is dropped when it cannot be restored
        }
    }
}
