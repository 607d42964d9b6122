/*
 * Holds one classify's id and name and makes it Parcelable, so it can be put in a Bundle or Intent
 * and rebuilt on the other side.
 */
package com.baijiayun.zywx.module_books.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book classify, a tab of the book list.
 */
public class BookClassifyBean implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public BookClassifyBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes, id then name. Changing one order without
     * the other would read the wrong values into the fields.
     */
    protected BookClassifyBean(Parcel in) {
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
        return 0;
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays from a Parcel; the Parcel
     * constructor does the field reading.
     */
    public static final Creator<BookClassifyBean> CREATOR = new Creator<BookClassifyBean>() {
        @Override
        public BookClassifyBean createFromParcel(Parcel source) {
            return new BookClassifyBean(source);
        }

        @Override
        public BookClassifyBean[] newArray(int size) {
            return new BookClassifyBean[size];
        }
    };
}
