/*
 * The render target a player draws into: a view and the surface holder behind it.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.view.SurfaceHolder;
import android.view.View;

/** A view a stream player renders into. */
public interface IRenderView {
    View getView();

    SurfaceHolder getSurfaceHolder();

    void setDisplayMode(int mode);
}
