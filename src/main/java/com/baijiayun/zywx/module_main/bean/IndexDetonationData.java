/*
 * Holds one hot course. A price of 0 is shown as free by DetonationAdapter; other values are
 * formatted through PriceUtil.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One of today's hot courses on the home list.
 */
public class IndexDetonationData {
    private int id;
    private String title;
    private String course_cover;
    private int price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public int getPrice() {
        return price;
    }

}
