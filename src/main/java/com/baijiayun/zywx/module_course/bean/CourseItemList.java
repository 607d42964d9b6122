/*
 * Holds one page of the course list as a list of year groups, with no setters or logic.
 */
package com.baijiayun.zywx.module_course.bean;

import java.util.List;

/**
 * One page of the course list, grouped by year.
 */
public class CourseItemList {
    private List<CourseItemListBean> list;

    public List<CourseItemListBean> getList() {
        return list;
    }

}
