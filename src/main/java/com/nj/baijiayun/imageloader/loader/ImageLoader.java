/*
 * Wraps Glide's Bitmap pipeline. with() creates a new loader per call, asBitmap() starts a Glide
 * request builder, load() sets the URL and into() begins loading into the target.
 */
package com.nj.baijiayun.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a picture by URL as a Bitmap into a target.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public BitmapRequest asBitmap() {
        return new BitmapRequest(Glide.with(context).asBitmap());
    }

    public static class BitmapRequest {
        private RequestBuilder<Bitmap> builder;

        BitmapRequest(RequestBuilder<Bitmap> builder) {
            this.builder = builder;
        }

        public BitmapRequest load(String url) {
            // Glide builder methods return the builder to use next, so the result is kept rather
            // than discarded.
            builder = builder.load(url);
            return this;
        }

        public void into(Target<Bitmap> target) {
            // Starts the request; the target receives the Bitmap once it loads.
            builder.into(target);
        }
    }
}
