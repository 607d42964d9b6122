/*
 * A comment row for getNewsInfo and getNewsComments.
 */
package com.baijiayun.zywx.module_public.bean;

/**
 * A comment of an article with its up (support) and down (oppose) votes.
 */
public class NewsCommentBean {
    private int id;
    private String avatar;
    private String user_nickname;
    private String content;
    private String created_at;
    private int support;
    private int oppose;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getSupport() {
        return support;
    }

    /**
     * The vote counts are the only fields with setters, so they can be changed on an object that
     * already exists.
     */
    public void setSupport(int support) {
        this.support = support;
    }

    public int getOppose() {
        return oppose;
    }

    public void setOppose(int oppose) {
        this.oppose = oppose;
    }
}
