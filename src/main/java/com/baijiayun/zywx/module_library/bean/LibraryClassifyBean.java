/*
 * Holds one library classify, an id and a name, and can travel between screens as a Parcelable.
 * The parcel constructor reads the fields in the same order writeToParcel writes them: the int id,
 * then the string name. A new field has to be added at the same position in both places, or later
 * fields read the wrong bytes.
 */
package com.baijiayun.zywx.module_library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One library classify, a tab of the library screen.
 */
public class LibraryClassifyBean implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public LibraryClassifyBean() {
    }

    protected LibraryClassifyBean(Parcel in) {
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
     * Android rebuilds instances and arrays from a parcel through this field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<LibraryClassifyBean> CREATOR = new Creator<LibraryClassifyBean>() {
        @Override
        public LibraryClassifyBean createFromParcel(Parcel source) {
            return new LibraryClassifyBean(source);
        }

        @Override
        public LibraryClassifyBean[] newArray(int size) {
            return new LibraryClassifyBean[size];
        }
    };
}
