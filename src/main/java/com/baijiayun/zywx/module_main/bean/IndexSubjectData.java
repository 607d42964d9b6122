/*
 * Read-only holder of one home subject: numeric id, display name and image.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One subject entry of the home list.
 */
public class IndexSubjectData {
    /**
     * An int, unlike the string ids of the course beans.
     */
    private int subject_id;
    private String subject_name;
    private String subject_img;

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_img() {
        return subject_img;
    }

}
