/*
 * Read-only holder of a recommended book's id, name and cover image; no setter or constructor in
 * it sets them.
 */
package com.baijiayun.zywx.module_books.bean;

/**
 * One recommended book of the book home.
 */
public class BookRecommendBean {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

}
