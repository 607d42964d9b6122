/*
 * Pairs a filter label with its int value; there are no setters, so neither changes after
 * construction.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One option of a course filter: its label and the value sent.
 */
public class FilterItem {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }


    public FilterItem(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
