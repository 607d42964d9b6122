/*
 * Glide target that shows a loaded slide bitmap as the whiteboard's tiled background instead of as
 * its image. When the bitmap arrives it clears the drawn shapes, marks the page loaded on the
 * loader and sizes the whiteboard's display area to the container.
 */
package com.baijiayun.livecore.ppt;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

class PPTBackgroundTarget extends SimpleTarget<Bitmap> {

    final PPTImageLoader loader;
    final ViewGroup container;
    final WhiteboardView whiteboard;
    final int index;

    PPTBackgroundTarget(PPTImageLoader loader, ViewGroup container, WhiteboardView whiteboard, int index) {
        this.loader = loader;
        this.container = container;
        this.whiteboard = whiteboard;
        this.index = index;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        BitmapDrawable drawable = new BitmapDrawable(container.getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        whiteboard.setBackground(drawable);
        whiteboard.onShapeClear();
        loader.setPageLoaded(index);
        // Width and height come from the container rather than the bitmap, so the display
        // rectangle matches the view size whatever the bitmap's pixel size.
        whiteboard.setCurrentWidth(container.getWidth());
        whiteboard.setCurrentHeight(container.getHeight());
        whiteboard.resetDisplayRec(container.getWidth(), container.getHeight());
    }
}
