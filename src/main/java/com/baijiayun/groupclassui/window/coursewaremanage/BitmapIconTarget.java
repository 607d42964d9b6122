/*
 * A Glide target that sets the loaded bitmap on a given ImageView. It checks the owning window's
 * view first, because the load can finish after the window is gone.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a loaded picture into its icon, unless the window is gone.
 */
class BitmapIconTarget extends SimpleTarget<Bitmap> {
    final CourseManageWindow window;
    final ImageView imageView;

    BitmapIconTarget(CourseManageWindow window, ImageView imageView) {
        this.window = window;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // A null window view means the window has been torn down, so the result is dropped.
        if (window.getView() == null) return;
        imageView.setImageBitmap(resource);
    }
}
