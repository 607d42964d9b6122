/*
 * Parcelable holder for a list of CourseItemListData course entries, exposed through getList and
 * setList.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseItemListBean implements Parcelable {

    private List<CourseItemListData> list;

    public List<CourseItemListData> getList() {
        return list;
    }

    public void setList(List<CourseItemListData> list) {
        this.list = list;
    }

    public CourseItemListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened by CourseItemListData.writeToParcel. The Parcel constructor
        // rebuilds them into a new ArrayList with CourseItemListData.CREATOR, and a null list
        // stays null.
        dest.writeTypedList(this.list);
    }

    protected CourseItemListBean(Parcel in) {
        this.list = in.createTypedArrayList(CourseItemListData.CREATOR);
    }

    public static final Parcelable.Creator<CourseItemListBean> CREATOR = new Parcelable.Creator<CourseItemListBean>() {
        @Override
        public CourseItemListBean createFromParcel(Parcel source) {
            return new CourseItemListBean(source);
        }

        @Override
        public CourseItemListBean[] newArray(int size) {
            return new CourseItemListBean[size];
        }
    };
}
