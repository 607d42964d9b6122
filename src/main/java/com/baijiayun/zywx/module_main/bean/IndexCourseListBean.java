/*
 * Holds one course group of the home list, its name and its courses, and can be passed between
 * screens as a Parcelable. The name is written first, then the course list, in the same order the
 * parcel constructor reads them.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * One course group of the home list: its title and its courses.
 */
public class IndexCourseListBean implements Parcelable {
    private String name;
    private List<IndexCourseBean> course_list;

    public String getName() {
        return name;
    }

    public List<IndexCourseBean> getCourse_list() {
        return course_list;
    }


    public IndexCourseListBean() {
    }

    protected IndexCourseListBean(Parcel in) {
        name = in.readString();
        // IndexCourseBean.CREATOR, not the parent's, is passed here, so each element comes back as
        // an IndexCourseBean. A list written as null comes back as null.
        course_list = in.createTypedArrayList(IndexCourseBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(course_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IndexCourseListBean> CREATOR = new Creator<IndexCourseListBean>() {
        @Override
        public IndexCourseListBean createFromParcel(Parcel source) {
            return new IndexCourseListBean(source);
        }

        @Override
        public IndexCourseListBean[] newArray(int size) {
            return new IndexCourseListBean[size];
        }
    };
}
