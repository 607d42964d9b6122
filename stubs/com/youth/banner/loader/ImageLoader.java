/*
 * Stand-in for the youth Banner library's ImageLoader (see Banner in this folder): draws one
 * banner item into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The page's ImageView, or null to let the banner make one. */
    public ImageView createImageView(Context context) {
        return null;
    }
}
