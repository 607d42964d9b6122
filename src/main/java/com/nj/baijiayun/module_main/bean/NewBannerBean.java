/*
 * Gson model of one home banner: its id, image, link type and link content.
 */
package com.nj.baijiayun.module_main.bean;

import com.google.gson.annotations.SerializedName;

public class NewBannerBean {
    @SerializedName("id")
    private int id;
    /**
     * The JSON keys "banner_img", "link_type" and "link_content" differ from the field names, so
     * renaming a field needs the SerializedName kept. linkType is kept as a raw int.
     */
    @SerializedName("banner_img")
    private String bannerImg;
    @SerializedName("link_type")
    private int linkType;
    @SerializedName("link_content")
    private String linkContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

}
