/*
 * Glide bitmap target used by PriceTextView.setPriceWithSymbol. It turns the loaded icon into a 12
 * dp drawable, puts it in place of the "¥" marker in the price text and sets the result on the
 * view. Until the load succeeds, the view keeps whatever text it had before.
 */
package com.nj.baijiayun.module_public.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.imageloader.target.BitmapTarget;
import com.nj.baijiayun.module_public.utils.IconSpanUtil;

class PriceImageTarget extends BitmapTarget {
    private boolean loadFailed = false;
    final PriceTextView priceView;
    final String priceText;

    PriceImageTarget(PriceTextView priceView, String priceText) {
        super();
        this.priceView = priceView;
        this.priceText = priceText;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (!loadFailed) {
            loadFailed = true;
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Drawable drawable = priceView.toDrawable(resource);
        // Bounds are set before the span is built, since ImageSpan sizes and draws the drawable
        // from its bounds.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));

        // ALIGN_BASELINE puts the bottom of the icon on the text baseline.
        SpannableString spannableString = IconSpanUtil.replaceWithSpan(priceText, "¥", new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE));
        priceView.setText(spannableString);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
