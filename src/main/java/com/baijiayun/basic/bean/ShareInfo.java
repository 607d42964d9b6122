/*
 * Read-only share content: with no setters and no constructor arguments, its four strings stay
 * null unless something sets the fields directly.
 */
package com.baijiayun.basic.bean;

import java.io.Serializable;

/**
 * What a share shows: title, text, link and image.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String content;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
