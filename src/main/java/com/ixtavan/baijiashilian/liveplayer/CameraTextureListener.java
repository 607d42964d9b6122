/*
 * Links a TextureView's surface lifecycle to VideoCapture2Android. The camera opens once the
 * surface exists with its size, and the preview transform is recomputed whenever that size
 * changes.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class CameraTextureListener implements TextureView.SurfaceTextureListener {

    final VideoCapture2Android capture;

    CameraTextureListener(VideoCapture2Android capture) {
        this.capture = capture;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        capture.openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        capture.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
