/*
 * Wraps a list of IndexCourseListBean entries and makes it Parcelable, so the whole list can be
 * passed between components as one object.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseItemBean implements Parcelable {

    private List<IndexCourseListBean> list;

    public List<IndexCourseListBean> getList() {
        return list;
    }

    public void setList(List<IndexCourseListBean> list) {
        this.list = list;
    }

    public CourseItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeTypedList and read back through IndexCourseListBean.CREATOR. A null
        // list is written as a marker and restored as null, not as an empty list.
        dest.writeTypedList(this.list);
    }

    protected CourseItemBean(Parcel in) {
        this.list = in.createTypedArrayList(IndexCourseListBean.CREATOR);
    }

    public static final Parcelable.Creator<CourseItemBean> CREATOR = new Parcelable.Creator<CourseItemBean>() {
        @Override
        public CourseItemBean createFromParcel(Parcel source) {
            return new CourseItemBean(source);
        }

        @Override
        public CourseItemBean[] newArray(int size) {
            return new CourseItemBean[size];
        }
    };
}
