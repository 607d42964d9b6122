/*
 * Loads images into ImageViews with Glide, always centre-cropped and with rounded corners when
 * asked. The pixel radius comes from dp, which scales by screen density.
 */
package com.baijiayun.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loading: centre-cropped, optionally with rounded corners (3dp) and a placeholder.
 */
public class GlideManager {
    private static final GlideManager INSTANCE = new GlideManager();

    public static GlideManager getInstance() {
        return INSTANCE;
    }

    public void setCommonPhoto(ImageView imageView, Context context, String url, boolean isRound) {
        setCommonPhoto(imageView, 0, context, url, isRound);
    }

    public void setCommonPhoto(ImageView imageView, int placeholder, Context context, String url, boolean isRound) {
        RequestOptions options = new RequestOptions();
        // A placeholder value of 0 means none; a set placeholder is also shown when the load
        // fails.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (isRound) {
            // Cropping comes before rounding, so the corners are cut on the final cropped frame.
            options = options.transforms(new CenterCrop(), new RoundedCorners(dp(context, 3)));
        } else {
            options = options.centerCrop();
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public void setRoundPhoto(ImageView imageView, Context context, String url, int radiusDp) {
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(dp(context, radiusDp)))).into(imageView);
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel and never goes below 1. At density 2.75, 3dp gives 8.25 +
        // 0.5 = 8.75, so 8 pixels, and 0dp gives 1.
        return Math.max(1, (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
