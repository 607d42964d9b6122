/*
 * Plain holder for a banner target. Nothing here checks that linkType is one of the two constants,
 * so it can hold any int.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * Where a banner leads: linkType 1 = a web page (linkContent is its URL), 2 = a course (linkContent
 * is the course id).
 */
public class LinkParams {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_COURSE = 2;

    private int linkType;
    /**
     * linkContent is text in both cases, so a course id must be parsed by whoever reads it.
     */
    private String linkContent;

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
