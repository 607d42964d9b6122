/*
 * Holds the schedule prepared for display: titles gives the day order, and map gives each day's
 * lessons. LiveMainPresenter treats null or empty titles as no data.
 */
package com.baijiayun.zywx.module_course.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The live schedule grouped for the list: day titles in order, and the lessons of each day.
 */
public class LiveMianListData {
    /**
     * A LinkedHashMap keeps insertion order, so iterating it follows the order in which days were
     * added.
     */
    private LinkedHashMap<String, List<LiveMainListBean>> map;
    private List<String> titles;

    public LinkedHashMap<String, List<LiveMainListBean>> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, List<LiveMainListBean>> map) {
        this.map = map;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

}
