/*
 * Glide target that receives the blackboard background bitmap, tiles it vertically and puts it on
 * the blackboard layer's background image view.
 */
package com.baijiayun.groupclassui.container;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.layer.BlackboardLayer;

class BlackboardBackgroundTarget extends SimpleTarget<Bitmap> {
    final SyncContainer container;

    BlackboardBackgroundTarget(SyncContainer container) {
        this.container = container;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        BitmapDrawable drawable = new BitmapDrawable(container.getResources(), resource);
        // Only Y tiling is set, so the image repeats downwards and its width is left untiled. The
        // view then becomes as tall as the container times liveBlackboardPages; for example, a
        // 600-pixel container with 3 pages gives 1800 pixels, so every page gets a background.
        drawable.setTileModeY(Shader.TileMode.REPEAT);
        ((BlackboardLayer) container.blackboardLayer).getBgImageView().setImageDrawable(drawable);
        ((BlackboardLayer) container.blackboardLayer).getBgImageView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() * container.iRouter.getLiveRoom().getPartnerConfig().liveBlackboardPages));
    }
}
