/*
 * A SurfaceView used as a player's render target. It keeps the display mode set by the player and
 * exposes its own holder as the surface to draw on.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/** A SurfaceView render target; the display mode is 0 to fit and 1 to fill the view. */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private int mDisplayMode;

    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
        // Asks for a new layout pass after the mode changes.
        requestLayout();
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }
}
