/*
 * Keeps the whiteboard view but overrides nothing, so every gesture gets the superclass defaults.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.view.GestureDetector;

class WhiteboardGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WhiteboardView view;

    WhiteboardGestureListener(WhiteboardView whiteboardView) {
        this.view = whiteboardView;
    }
}
