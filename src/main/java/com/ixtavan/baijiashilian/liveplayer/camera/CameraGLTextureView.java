/*
 * A TextureView for the local camera preview that only passes its context to TextureView.
 */
package com.ixtavan.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.TextureView;

/** The local camera preview as a texture view. */
public class CameraGLTextureView extends TextureView {
    public CameraGLTextureView(Context context) {
        super(context);
    }
}
