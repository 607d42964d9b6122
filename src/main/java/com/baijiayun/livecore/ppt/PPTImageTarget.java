/*
 * Glide target that puts a slide bitmap into the whiteboard as its image and sizes the whiteboard
 * to the bitmap's pixel dimensions. On failure it posts a reload that advances the backup host
 * index and loads the same URL into this same target, so each failure leads to another attempt on
 * the next host.
 */
package com.baijiayun.livecore.ppt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

class PPTImageTarget extends SimpleTarget<Bitmap> {

    final PPTImageLoader loader;
    final WhiteboardView whiteboard;
    final int index;
    final ViewGroup container;
    final String url;

    PPTImageTarget(PPTImageLoader loader, WhiteboardView whiteboard, int index, ViewGroup container, String url) {
        this.loader = loader;
        this.whiteboard = whiteboard;
        this.index = index;
        this.container = container;
        this.url = url;
    }

    private void reloadImage(WhiteboardView whiteboard, ViewGroup container, String url, Target target) {
        // The host index is stored on the whiteboard and wraps: with 2 hosts, index 1 becomes 0.
        // It is unchanged when no backup hosts are configured.
        if (loader.backupPicHosts != null && loader.backupPicHosts.size() != 0)
            whiteboard.backupPicHostIndex = (++whiteboard.backupPicHostIndex) % loader.backupPicHosts.size();
        Glide
                .with(container.getContext())
                .asBitmap()
                .load(loader.buildUrl(url, whiteboard.backupPicHostIndex))
                .listener(loader.requestListener)
                .into(target);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Posting moves the reload out of the failure callback and onto the whiteboard's message
        // queue.
        whiteboard.post(() -> reloadImage(whiteboard, container, url, PPTImageTarget.this));
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        whiteboard.onShapeClear();
        whiteboard.setCurrentWidth(resource.getWidth());
        whiteboard.setCurrentHeight(resource.getHeight());
        loader.setPageLoaded(index);
        whiteboard.resetDisplayRec(resource.getWidth(), resource.getHeight());
        whiteboard.setImageBitmap(resource);
    }
}
