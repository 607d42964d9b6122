/*
 * Holds one home banner as Gson reads it, with no setters. The id only makes sense together with
 * link_type.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One banner of the home list; link_type tells what the id opens.
 */
public class IndexBannerData {
    private int id;
    private String title;
    private String banner_img;
    private int link_type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public int getLink_type() {
        return link_type;
    }

}
