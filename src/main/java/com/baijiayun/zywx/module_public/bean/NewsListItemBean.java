/*
 * A row of getNewsList that Gson fills.
 */
package com.baijiayun.zywx.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the news list.
 */
public class NewsListItemBean {
    private int id;
    private String picture;
    private String information_title;
    /**
     * The JSON key "abstract" is a Java keyword, so it is mapped onto summary and read through
     * getAbstract.
     */
    @SerializedName("abstract")
    private String summary;
    private int click_rate;
    private int comment_count;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getInformation_title() {
        return information_title;
    }

    public String getAbstract() {
        return summary;
    }

    public int getClick_rate() {
        return click_rate;
    }

    public int getComment_count() {
        return comment_count;
    }
}
