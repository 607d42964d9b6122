/*
 * One share template, an id plus an image string, mapped by Gson; the share template reply carries
 * a list of these.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class ShareTemplateBean {
    @SerializedName("id")
    private int id;
    @SerializedName("img")
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
