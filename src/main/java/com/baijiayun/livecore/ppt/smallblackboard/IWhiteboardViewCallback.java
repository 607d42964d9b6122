/*
 * Declares the notifications the small blackboard's pager sends its owner; the interface keeps no
 * state, so whatever is tracked per board or layer lives in the implementer.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

/**
 * The small blackboard's owner hears of each page board the pager builds and drops, and of the
 * page (layer) the user turns to.
 */
public interface IWhiteboardViewCallback {
    /**
     * A board for the layer was built; width and height are its background's size, the board's
     * coordinate size.
     */
    void instantiateWhiteboardView(WhiteboardView whiteboardView, String layer, int width, int height);

    void destroyWhiteboardView(WhiteboardView whiteboardView);

    void onPageChange(int position, String layer);
}
