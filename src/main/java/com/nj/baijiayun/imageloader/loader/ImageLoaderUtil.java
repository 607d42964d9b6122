/*
 * A shortcut to ImageLoaderManager.with.
 */
package com.nj.baijiayun.imageloader.loader;

import android.content.Context;

public class ImageLoaderUtil {
    public static ImageLoaderManager with(Context context) {
        return ImageLoaderManager.with(context);
    }
}
