/*
 * Holds one teacher classify (an integer id and a name) and carries it through a Parcel.
 * writeToParcel writes id and then name, and the Parcel constructor reads them back in the same
 * order; CREATOR is what Android uses to rebuild instances and arrays.
 */
package com.baijiayun.zywx.module_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One teacher classify, a tab of the teacher screen.
 */
public class TeacherClassifyBean implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public TeacherClassifyBean() {
    }

    protected TeacherClassifyBean(Parcel in) {
        // Reads must follow the write order in writeToParcel (int first, then string), or the name
        // would be read from the id's bytes.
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

    public static final Creator<TeacherClassifyBean> CREATOR = new Creator<TeacherClassifyBean>() {
        @Override
        public TeacherClassifyBean createFromParcel(Parcel source) {
            return new TeacherClassifyBean(source);
        }

        @Override
        public TeacherClassifyBean[] newArray(int size) {
            return new TeacherClassifyBean[size];
        }
    };
}
