/*
 * Message data: type, url, key and image width and height.
 */
package com.baijiayun.livecore.models;

public class LPMessageDataModel extends LPDataModel {
    public String type;
    public String url;
    public String key;
    public int width;
    public int height;
}
