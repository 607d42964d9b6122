/*
 * Mutable filter state that CourseMenuAdapter updates in place and passes to its callback after
 * each pick.
 */
package com.nj.baijiayun.module_main.filter;

/**
 * The chosen course filter; 0 in a field means "any".
 */
public class CourseFilter {
    private int classifyId;
    private int courseType;
    /**
     * sortType and priceType hold option positions from their menus, so 0 means the first sort
     * option. classifyId and courseType hold server ids, with 0 for the "any" entry.
     */
    private int sortType;
    private int priceType;

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
