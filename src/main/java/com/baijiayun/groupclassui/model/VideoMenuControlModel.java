/*
 * Event data for the video menu: which VideoWindow, the screen point and whether to show. The
 * no-argument constructor leaves isShow false, the window null and both coordinates 0.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * Opens the video menu of a window at a screen point; the empty model closes it.
 */
public class VideoMenuControlModel {
    public int currX;
    public int currY;
    public boolean isShow;
    private VideoWindow videoWindow;

    public VideoMenuControlModel() {
    }

    /**
     * currX and currY are public fields as well as being readable through their getters.
     */
    public VideoMenuControlModel(VideoWindow videoWindow, int currX, int currY, boolean isShow) {
        this.videoWindow = videoWindow;
        this.currX = currX;
        this.currY = currY;
        this.isShow = isShow;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }
}
