/*
 * Keeps a list of CourseClassifyData in the app field, exposes it through getList and setList, and
 * makes the wrapper Parcelable.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseClassifyBean implements Parcelable {

    private List<CourseClassifyData> app;

    public List<CourseClassifyData> getList() {
        return app;
    }

    public void setList(List<CourseClassifyData> list) {
        this.app = list;
    }

    public CourseClassifyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened by CourseClassifyData's own writeToParcel and rebuilt with its
        // CREATOR in the Parcel constructor, so that class must stay Parcelable.
        dest.writeTypedList(this.app);
    }

    protected CourseClassifyBean(Parcel in) {
        this.app = in.createTypedArrayList(CourseClassifyData.CREATOR);
    }

    public static final Parcelable.Creator<CourseClassifyBean> CREATOR = new Parcelable.Creator<CourseClassifyBean>() {
        @Override
        public CourseClassifyBean createFromParcel(Parcel source) {
            return new CourseClassifyBean(source);
        }

        @Override
        public CourseClassifyBean[] newArray(int size) {
            return new CourseClassifyBean[size];
        }
    };
}
