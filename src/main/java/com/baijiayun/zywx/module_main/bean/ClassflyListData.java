/*
 * Holds one classify entry as an id and a name and can be passed between screens as a Parcelable.
 * Unlike the other classify beans, the id is a string, so code that compares ids must compare
 * strings.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One classify entry of a classify list.
 */
public class ClassflyListData implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public ClassflyListData() {
    }

    /**
     * The read order, id then name, must match writeToParcel. Both fields are strings, so a swap
     * would not fail; it would silently exchange them.
     */
    protected ClassflyListData(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassflyListData> CREATOR = new Creator<ClassflyListData>() {
        @Override
        public ClassflyListData createFromParcel(Parcel source) {
            return new ClassflyListData(source);
        }

        @Override
        public ClassflyListData[] newArray(int size) {
            return new ClassflyListData[size];
        }
    };
}
