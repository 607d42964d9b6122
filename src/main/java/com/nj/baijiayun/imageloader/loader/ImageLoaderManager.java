/*
 * Collects a URL and an optional circle flag on a fresh instance per with(), then into() builds
 * and starts the Glide request, so settings never carry over from one load to the next.
 */
package com.nj.baijiayun.imageloader.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture by URL into an ImageView through Glide; asCircle() crops it round.
 */
public class ImageLoaderManager {
    private final Context context;
    private String url;
    private boolean circle;

    private ImageLoaderManager(Context context) {
        this.context = context;
    }

    public static ImageLoaderManager with(Context context) {
        return new ImageLoaderManager(context);
    }

    public ImageLoaderManager asCircle() {
        circle = true;
        return this;
    }

    public ImageLoaderManager load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView imageView) {
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url);
        // The circle crop applies only when asCircle() was called before into().
        if (circle) request = request.apply(RequestOptions.circleCropTransform());
        request.into(imageView);
    }
}
