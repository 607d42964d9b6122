/*
 * Glide target that stores a loaded watermark bitmap in its WatermarkView and then lays the
 * watermark out; the stored bitmap lets later measureAndLoad calls skip the load.
 */
package com.baijiayun.videoplayer.widget;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class WatermarkBitmapTarget extends SimpleTarget<Bitmap> {
    final WatermarkView watermarkView;

    WatermarkBitmapTarget(WatermarkView watermarkView) {
        this.watermarkView = watermarkView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        watermarkView.bitmap = resource;
        watermarkView.layoutWatermark();
    }
}
