/*
 * Plain public fields for one share choice. The type codes are set by whoever fills the object.
 */
package com.baijiayun.groupclassui.expression;

/**
 * What the host app receives when a share target is chosen.
 */
public class ShareResult {
    public int type;
    public String title;
    public String content;
    public String imgUrl;
    public String link;
}
