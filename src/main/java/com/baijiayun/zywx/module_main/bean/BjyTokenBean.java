/*
 * Holds one BjyTokenData in the chapter_info field, which getList and setList read and write, and
 * makes it Parcelable so it can pass between Android components.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BjyTokenBean implements Parcelable {

    private BjyTokenData chapter_info;

    public BjyTokenData getList() {
        return chapter_info;
    }

    public void setList(BjyTokenData list) {
        this.chapter_info = list;
    }

    public BjyTokenBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single nested Parcelable is written here and read back in the Parcel constructor
        // with BjyTokenData's class loader, so the two must stay in step.
        dest.writeParcelable(this.chapter_info, flags);
    }

    protected BjyTokenBean(Parcel in) {
        this.chapter_info = in.readParcelable(BjyTokenData.class.getClassLoader());
    }

    public static final Parcelable.Creator<BjyTokenBean> CREATOR = new Parcelable.Creator<BjyTokenBean>() {
        @Override
        public BjyTokenBean createFromParcel(Parcel source) {
            return new BjyTokenBean(source);
        }

        @Override
        public BjyTokenBean[] newArray(int size) {
            return new BjyTokenBean[size];
        }
    };
}
