/*
 * Holds course filter inputs: a title, two classify ids, hot, new, free and price values as
 * strings, and a page number. The page is stored as an int and defaults to 1, but getPage returns
 * it as a String. The class is not Parcelable.
 */
package com.baijiayun.zywx.module_main.bean;

public class CourseFilterBean {


    private String title;
    /**
     * Defaults to 1, so a new filter starts on the first page until setPage changes it.
     */
    private int page = 1;
    private String classify_id1;
    private String classify_id2;
    private String is_hot;
    private String is_new;
    private String is_free;
    private String is_price;

    public CourseFilterBean(int value) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassify_id1() {
        return classify_id1;
    }

    public void setClassify_id1(String classify_id1) {
        this.classify_id1 = classify_id1;
    }


    public String getClassify_id2() {
        return classify_id2;
    }

    public void setClassify_id2(String classify_id2) {
        this.classify_id2 = classify_id2;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_price() {
        return is_price;
    }

    public void setIs_price(String is_price) {
        this.is_price = is_price;
    }

    /**
     * Returns the page as a number in text, for example page 3 gives "3".
     */
    public String getPage() {
        return String.valueOf(page);
    }


    /**
     * There is no range check, so any int, including 0 or a negative number, is kept and later
     * returned as text by getPage.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
