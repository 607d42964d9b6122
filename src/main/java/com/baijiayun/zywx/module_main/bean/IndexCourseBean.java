/*
 * Adds no fields to IndexGetTeacherData. Its own CREATOR lets a course group's list be rebuilt
 * from a parcel as IndexCourseBean instances.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One course of a "today's courses" group on the home list.
 */
public class IndexCourseBean extends IndexGetTeacherData {

    public IndexCourseBean() {
    }

    protected IndexCourseBean(Parcel in) {
        // All reading is done by the parent's constructor, and writeToParcel is not overridden
        // here, so the parent's field order applies unchanged.
        super(in);
    }

    public static final Parcelable.Creator<IndexCourseBean> CREATOR = new Parcelable.Creator<IndexCourseBean>() {
        @Override
        public IndexCourseBean createFromParcel(Parcel source) {
            return new IndexCourseBean(source);
        }

        @Override
        public IndexCourseBean[] newArray(int size) {
            return new IndexCourseBean[size];
        }
    };
}
