/*
 * Walks a view and its descendants depth first and returns the first SurfaceView in child order,
 * or null. isSurfaceView is true whenever one is found at any depth.
 */
package com.baijiayun.livecore.wrapper.util;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the SurfaceView a camera holder view is or contains.
 */
public class VideoViewUtils {
    public static SurfaceView getSurfaceView(View view) {
        // The view itself is checked before any of its children.
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView child = getSurfaceView(group.getChildAt(i));
                if (child != null) return child;
            }
        }
        return null;
    }

    public static boolean isSurfaceView(View view) {
        return getSurfaceView(view) != null;
    }
}
