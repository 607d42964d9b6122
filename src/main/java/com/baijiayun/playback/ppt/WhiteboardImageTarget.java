/*
 * Glide bitmap target that loads one page image into a WhiteboardView. When the image is ready, it
 * clears the view's shapes and records the bitmap's width and height. It then requests the shapes
 * for its page, resets the display rectangle to the bitmap size and shows the bitmap. When a load
 * fails, it posts a retry to the view. The retry moves the view's shared backup host index and
 * reloads a CDN URL built for that index into the view's target.
 */
package com.baijiayun.playback.ppt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.util.PBUtils;

class WhiteboardImageTarget extends SimpleTarget<Bitmap> {
    final WhiteboardView whiteboardView;
    final int pageIndex;
    final String url;

    WhiteboardImageTarget(WhiteboardView whiteboardView, int pageIndex, String url) {
        this.whiteboardView = whiteboardView;
        this.pageIndex = pageIndex;
        this.url = url;
    }

    /**
     * Returns without retrying when PBUtils.assertNotDestroyed reports true for the view's
     * Activity. The view's context is cast to Activity, so it must be one.
     */
    private void retryWithBackupHost(String url) {
        if (PBUtils.assertNotDestroyed((Activity) whiteboardView.getContext())) {
            return;
        }
        // switch to the next backup picture host, if any
        if (null != whiteboardView.backupPicHost && whiteboardView.backupPicHost.size() != 0) {
            // The pre-increment stores the new index before the modulo wraps it, so with 3 hosts
            // index 2 becomes 3 % 3 = 0. With no backup hosts the index stays the same and the
            // same host is tried again.
            whiteboardView.backupPicHostIndex = ++whiteboardView.backupPicHostIndex % whiteboardView.backupPicHost.size();
        }
        final String retryUrl = whiteboardView.generateCDNUrl(url, whiteboardView.backupPicHostIndex);
        if (PBUtils.isValidContextForGlide(whiteboardView.getContext())) {
            Glide.with(whiteboardView.getContext()).asBitmap().load(retryUrl).into(whiteboardView.target);
        }
        BJFileLog.d(WhiteboardView.class, "onLoadFailed retryUrl=" + retryUrl);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Posting defers the retry to the view's message queue instead of starting a new Glide
        // load inside the failure callback.
        whiteboardView.post(() -> retryWithBackupHost(url));
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
        whiteboardView.onShapeClear();
        whiteboardView.setCurrentWidth(resource.getWidth());
        whiteboardView.setCurrentHeight(resource.getHeight());
        whiteboardView.requestPageAllShapes(pageIndex);
        whiteboardView.resetDisplayRec(resource.getWidth(), resource.getHeight());
        whiteboardView.setImageBitmap(resource);
        BJFileLog.d(WhiteboardView.class, "onResourceReady url=" + url);
    }
}
