/*
 * A base for callbacks that receive a loaded Bitmap; subclasses implement onResourceReady.
 */
package com.nj.baijiayun.imageloader.target;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A Glide target that receives the loaded Bitmap.
 */
public abstract class BitmapTarget extends SimpleTarget<Bitmap> {
    public BitmapTarget() {
        super();
    }
}
