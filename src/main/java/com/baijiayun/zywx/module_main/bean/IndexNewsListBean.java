/*
 * Wraps the entries of the home news group in a single list.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * The news group of the home list.
 */
public class IndexNewsListBean {
    /**
     * Holds IndexNewsBean entries despite its name; it stays null if nothing fills it.
     */
    private List<IndexNewsBean> course_list;

    public List<IndexNewsBean> getCourse_list() {
        return course_list;
    }

}
