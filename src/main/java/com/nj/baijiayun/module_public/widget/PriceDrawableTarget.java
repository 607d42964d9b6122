/*
 * Glide bitmap target that turns the loaded price icon into a 12 dp square drawable. It sets that
 * drawable as the left compound drawable of its PriceTextView.
 */
package com.nj.baijiayun.module_public.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.imageloader.target.BitmapTarget;

class PriceDrawableTarget extends BitmapTarget {
    private boolean loadFailed = false;
    final PriceTextView priceView;

    PriceDrawableTarget(PriceTextView priceView) {
        super();
        this.priceView = priceView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Drawable drawable = priceView.toDrawable(resource);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // first or nothing shows.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
        priceView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (!loadFailed) {
            loadFailed = true;
        }
    }

    /**
     * Nothing is done on clear, so a drawable already set stays on the view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
