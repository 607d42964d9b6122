/*
 * Groups course filter options: a list of classification entries, a list of sort options, and a
 * list of filter groups in which each group is its own list of FilterItem choices.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * 课程筛选复杂数据封装
 */
public class CourseFilterSource {

    private List<CourseClassifyData> classify;
    private List<FilterItem> sort;
    private List<List<FilterItem>> filter;

    public List<CourseClassifyData> getClassify() {
        return classify;
    }

    public void setClassify(List<CourseClassifyData> classify) {
        this.classify = classify;
    }

    public List<FilterItem> getSort() {
        return sort;
    }

    public void setSort(List<FilterItem> sort) {
        this.sort = sort;
    }

    public List<List<FilterItem>> getFilter() {
        return filter;
    }

    public void setFilter(List<List<FilterItem>> filter) {
        this.filter = filter;
    }
}
