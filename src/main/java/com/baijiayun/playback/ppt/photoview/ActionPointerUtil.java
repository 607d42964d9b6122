/*
 * Masks and shifts a MotionEvent action to get the index of the pointer that a multi-pointer
 * action refers to.
 */
package com.baijiayun.playback.ppt.photoview;

import android.view.MotionEvent;

/** The pointer index packed into a pointer-up action. */
class ActionPointerUtil {
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
