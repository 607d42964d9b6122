/*
 * Receives confirmed single taps with the view and the tap point in view coordinates.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
