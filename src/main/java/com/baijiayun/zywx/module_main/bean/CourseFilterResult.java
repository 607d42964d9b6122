/*
 * Holds the selected classify id, the sort id and one chosen value per filter group, and turns
 * them into request parameters. defaultResult builds the all-default state, and getParamsMap maps
 * the current state to string pairs.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程筛选结果的数据封装
 */
public class CourseFilterResult {

    public static final int ALL_DEFAULT_VALUE = 0;

    private int classifyId;
    private int sortId;
    private List<Integer> filter;

    public CourseFilterResult() {
    }

    public CourseFilterResult(int classifyId, int sortId, List<Integer> filter) {
        this.classifyId = classifyId;
        this.sortId = sortId;
        this.filter = filter;
    }

    /**
     * defaultResult(3) gives classifyId -1, sortId 0 and filter [0, 0, 0].
     */
    public static CourseFilterResult defaultResult(int filterSize) {
        List<Integer> filter = new ArrayList<>();
        for (int i = 0; i < filterSize; i++) {
            filter.add(ALL_DEFAULT_VALUE);
        }
        return new CourseFilterResult(-1, ALL_DEFAULT_VALUE, filter);
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public List<Integer> getFilter() {
        return filter;
    }

    public void setFilter(List<Integer> filter) {
        this.filter = filter;
    }

    /**
     * filter must be non-null with at least three entries, read by position as course type,
     * teacher and free type; fewer entries throw IndexOutOfBoundsException. A classifyId of -1 and
     * a zero course type or teacher are left out, while order_by and free_type are always put. For
     * example, defaultResult(3) yields {order_by=0, free_type=0}.
     */
    public Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        if (classifyId != -1) {
            map.put("classify_id", String.valueOf(classifyId));
        }

        map.put("order_by", String.valueOf(sortId));

        if (filter.get(0) != ALL_DEFAULT_VALUE) {
            map.put("course_type", String.valueOf(filter.get(0)));
        }
        if (filter.get(1) != ALL_DEFAULT_VALUE) {
            map.put("teacher_id", String.valueOf(filter.get(1)));
        }
        map.put("free_type", String.valueOf(filter.get(2)));
        return map;
    }

}
