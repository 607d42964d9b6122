/*
 * Defines a layer that windows are added to and removed from, either with default layout params or
 * with params the caller supplies.
 */
package com.baijiayun.groupclassui.layer;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.window.IWindow;

/**
 * A stage layer that holds windows.
 */
public interface ILayer {

    ViewGroup getViewGroup();

    void addWindow(IWindow window);

    void addWindow(IWindow window, FrameLayout.LayoutParams layoutParams);

    /**
     * The FrameLayout.LayoutParams overload is chosen at compile time whenever the argument's
     * static type is FrameLayout.LayoutParams.
     */
    void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams);

    void removeWindow(IWindow window);
}
