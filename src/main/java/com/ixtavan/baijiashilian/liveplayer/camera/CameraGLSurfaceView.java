/*
 * An OpenGL surface view for the local camera preview that adds nothing to GLSurfaceView beyond
 * its constructor.
 */
package com.ixtavan.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The local camera preview surface (GL). */
public class CameraGLSurfaceView extends GLSurfaceView {
    public CameraGLSurfaceView(Context context) {
        super(context);
    }
}
