/*
 * The article part of NewsBean.
 */
package com.baijiayun.zywx.module_public.bean;

/**
 * An article: title, last change (unix seconds) and HTML body.
 */
public class NewsInfoBean {
    private int id;
    private String information_title;
    /**
     * Kept as the String the backend sends.
     */
    private String updated_at;
    private String content;

    public int getId() {
        return id;
    }

    public String getInformation_title() {
        return information_title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getContent() {
        return content;
    }
}
