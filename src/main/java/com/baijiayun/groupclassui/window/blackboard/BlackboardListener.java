/*
 * Lets the container scroll the board, set up its listeners and reach its picture window.
 */
package com.baijiayun.groupclassui.window.blackboard;

/**
 * The whiteboard layer as the sync container drives it.
 */
public interface BlackboardListener {

    void scrollTo(float y);

    void initBlackboardListener();

    BlackImageWindow getBlackImageWindow();
}
