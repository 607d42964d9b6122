/*
 * Handles a removed window: it clears whichever of the full-screen layer's window references
 * points to it, then rebuilds the layer unless the previous caller turned the rebuild off.
 */
package com.baijiayun.groupclassui.layer;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.reactivex.functions.Consumer;

class WindowRemovalConsumer implements Consumer<Object> {
    final FullScreenLayer fullScreenLayer;

    WindowRemovalConsumer(FullScreenLayer fullScreenLayer) {
        this.fullScreenLayer = fullScreenLayer;
    }

    @Override
    public void accept(Object object) throws Exception {
        if (object == fullScreenLayer.fullBrowserWindow) {
            fullScreenLayer.fullBrowserWindow = null;
        }
        if (object == fullScreenLayer.fullScreenWindow) {
            fullScreenLayer.fullScreenWindow = null;
        }
        // The layer is emptied, and any remaining browser window is added back to fill the parent.
        if (fullScreenLayer.isNeedRemoveSwitchWindow) {
            fullScreenLayer.removeAllViews();
            if (fullScreenLayer.fullBrowserWindow != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullScreenLayer.addWindow(fullScreenLayer.fullBrowserWindow, lp);
            }
        }
        // The flag is set back to true after every removal, so clearing it skips the rebuild for
        // one removal only.
        fullScreenLayer.isNeedRemoveSwitchWindow = true;
    }
}
