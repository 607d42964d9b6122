/*
 * Operations a layer uses on its windows: the backing view, whether it can be controlled, its
 * stacking order, and moving, scaling or maximizing it.
 */
package com.baijiayun.groupclassui.window;

import android.view.View;

import com.baijiayun.groupclassui.layer.ILayer;

/**
 * A window on a layer: its view, where it sits and how big it is.
 */
public interface IWindow {

    View getView();

    boolean controllable();

    int getOrderInLayer();

    void maximize();

    void moveTo(ILayer layer);

    void moveTo(ILayer layer, int targetX, int targetY);

    void moveTo(int targetX, int targetY);

    void moveTo(int targetX, int targetY, int order);

    void scaleTo(int targetWidth, int targetHeight);
}
