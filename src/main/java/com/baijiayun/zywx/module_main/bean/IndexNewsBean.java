/*
 * Read-only holder of one news entry: id, title, image and creation text, exposed through getters
 * only.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One news entry on the home list.
 */
public class IndexNewsBean {
    private int id;
    private String title;
    private String img;
    /**
     * MainNewsView shows this text as-is, with no date parsing.
     */
    private String created_at;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getCreated_at() {
        return created_at;
    }

}
