/*
 * Wraps a list of ClassflyListData so the whole list can travel in a Parcel as one object.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassflyListBean implements Parcelable {


    private List<ClassflyListData> list;

    public List<ClassflyListData> getList() {
        return list;
    }

    public void setList(List<ClassflyListData> list) {
        this.list = list;
    }

    public ClassflyListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element, and createTypedArrayList rebuilds
        // the elements into a new ArrayList through ClassflyListData.CREATOR. A null list is
        // written as a null marker and read back as null.
        dest.writeTypedList(this.list);
    }

    protected ClassflyListBean(Parcel in) {
        this.list = in.createTypedArrayList(ClassflyListData.CREATOR);
    }

    public static final Parcelable.Creator<ClassflyListBean> CREATOR = new Parcelable.Creator<ClassflyListBean>() {
        @Override
        public ClassflyListBean createFromParcel(Parcel source) {
            return new ClassflyListBean(source);
        }

        @Override
        public ClassflyListBean[] newArray(int size) {
            return new ClassflyListBean[size];
        }
    };
}
