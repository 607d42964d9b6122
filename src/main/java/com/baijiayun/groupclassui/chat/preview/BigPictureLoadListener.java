/*
 * Glide request listener for the big-picture preview: it hides the fragment's loading label once
 * the image arrives, and replaces the label's text with a failure message when loading fails.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.support.annotation.Nullable;
import android.view.View;

import com.baijiayun.groupclassui.R;

class BigPictureLoadListener implements com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
    final ChatPictureViewFragment fragment;

    BigPictureLoadListener(ChatPictureViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        fragment.tvLoading.setVisibility(View.GONE);
        // Returning false lets Glide go on and put the drawable on the target itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
        // getString needs the fragment to be attached, so a load that fails after the dialog has
        // closed leaves the label untouched.
        if (fragment.getActivity() != null) {
            fragment.tvLoading.setText(fragment.getString(R.string.live_image_loading_fail));
        }
        // Returning false here too leaves the failure for Glide's own target handling.
        return false;
    }
}
