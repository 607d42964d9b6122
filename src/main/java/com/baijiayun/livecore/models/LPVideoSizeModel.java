/*
 * Video size for a media id: width and height.
 */
package com.baijiayun.livecore.models;

public class LPVideoSizeModel extends LPDataModel {
    public String mediaId;
    public int width;
    public int height;
}
