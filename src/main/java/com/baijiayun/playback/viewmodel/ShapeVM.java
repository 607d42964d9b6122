/*
 * start and destroy bracket the model's life; requestPageAllShape asks for every shape of one
 * page.
 */
package com.baijiayun.playback.viewmodel;

/** The whiteboard shapes of the page shown. */
public interface ShapeVM {
    void start();

    void destroy();

    void requestPageAllShape(String whiteboardId, int page);
}
