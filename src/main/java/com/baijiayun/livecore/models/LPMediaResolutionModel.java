/*
 * Plain width and height pair used for resolutions.
 */
package com.baijiayun.livecore.models;

public class LPMediaResolutionModel extends LPDataModel {
    public int width;
    public int height;
    /**
     * The no-arg constructor leaves both sizes at zero until Gson or a caller fills them.
     */
    public LPMediaResolutionModel() {
    }
    public LPMediaResolutionModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
