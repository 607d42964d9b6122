/*
 * A news class that implements Parcelable, so it can travel in a Bundle or Intent.
 */
package com.baijiayun.zywx.module_public.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news class (a tab of the news list).
 */
public class NewsTypeBean implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them, id then name. Changing one
     * side alone breaks the copy.
     */
    protected NewsTypeBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this creator when it reads them from a Parcel.
     */
    public static final Creator<NewsTypeBean> CREATOR = new Creator<NewsTypeBean>() {
        @Override
        public NewsTypeBean createFromParcel(Parcel in) {
            return new NewsTypeBean(in);
        }

        @Override
        public NewsTypeBean[] newArray(int size) {
            return new NewsTypeBean[size];
        }
    };
}
