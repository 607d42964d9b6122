/*
 * Told by PhotoViewAttacher about every double tap, whether or not a zoom follows.
 */
package com.baijiayun.livecore.ppt.photoview;

public interface OnDoubleTapListener {
    void onDoubleTapConfirmed();
}
