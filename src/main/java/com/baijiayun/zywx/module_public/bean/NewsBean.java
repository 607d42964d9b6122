/*
 * The data of getNewsInfo, with the article and a first list of comments; more comments come from
 * getNewsComments.
 */
package com.baijiayun.zywx.module_public.bean;

import java.util.List;

/**
 * An article with its first comments.
 */
public class NewsBean {
    private NewsInfoBean newsInfo;
    private List<NewsCommentBean> comments;

    public NewsInfoBean getNewsInfo() {
        return newsInfo;
    }

    public List<NewsCommentBean> getComments() {
        return comments;
    }
}
