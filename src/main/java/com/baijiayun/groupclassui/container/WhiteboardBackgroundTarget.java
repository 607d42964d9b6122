/*
 * Glide target that tiles a loaded bitmap as the background of one whiteboard view, then sizes
 * that view to cover every blackboard page.
 */
package com.baijiayun.groupclassui.container;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

class WhiteboardBackgroundTarget extends SimpleTarget<Bitmap> {
    final SyncContainer container;
    final WhiteboardView whiteboardView;

    WhiteboardBackgroundTarget(SyncContainer container, WhiteboardView whiteboardView) {
        this.container = container;
        this.whiteboardView = whiteboardView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        BitmapDrawable drawable = new BitmapDrawable(container.getResources(), resource);
        // The bitmap repeats in both directions, so the pattern fills the whole enlarged board.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        whiteboardView.setBackground(drawable);
        // The height is the container height times liveBlackboardPages; for example, 500 times 4
        // gives 2000 pixels. The container must already be measured, otherwise getMeasuredHeight
        // returns 0 and the board gets zero height.
        whiteboardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() * container.iRouter.getLiveRoom().getPartnerConfig().liveBlackboardPages));
    }
}
