/*
 * Carries a video window together with the player view update for it as one value; both are set at
 * construction and only read afterwards.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

public class PlayerViewActionModel {
    private VideoWindow videoWindow;
    private LPPlayerViewUpdateModel lpPlayerViewUpdateModel;

    public PlayerViewActionModel(VideoWindow videoWindow, LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        this.videoWindow = videoWindow;
        this.lpPlayerViewUpdateModel = lpPlayerViewUpdateModel;
    }

    public LPPlayerViewUpdateModel getLpPlayerViewUpdateModel() {
        return lpPlayerViewUpdateModel;
    }

    /**
     * Returns the video window given to the constructor.
     */
    public VideoWindow getVideoContainerWindow() {
        return videoWindow;
    }
}
