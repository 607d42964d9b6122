/*
 * Carries one course of a home course group between Android components as a Parcelable. The Parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them. CREATOR is
 * what the platform calls to rebuild instances and arrays.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One course of a home course group; price and sales come as strings, the price in cents.
 */
public class IndexGetTeacherData implements Parcelable {
    private String id;
    private String title;
    private String price;
    private String teacher_name;
    private String sales_num;
    private String course_cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getSales_num() {
        return sales_num;
    }

    public String getCourse_cover() {
        return course_cover;
    }


    public IndexGetTeacherData() {
    }

    /**
     * Must read in the same order writeToParcel writes; changing the order on only one side shifts
     * every later value into the wrong field.
     */
    protected IndexGetTeacherData(Parcel in) {
        id = in.readString();
        title = in.readString();
        price = in.readString();
        teacher_name = in.readString();
        sales_num = in.readString();
        course_cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(teacher_name);
        dest.writeString(sales_num);
        dest.writeString(course_cover);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * The platform looks up this field by name to recreate the object; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<IndexGetTeacherData> CREATOR = new Creator<IndexGetTeacherData>() {
        @Override
        public IndexGetTeacherData createFromParcel(Parcel source) {
            return new IndexGetTeacherData(source);
        }

        @Override
        public IndexGetTeacherData[] newArray(int size) {
            return new IndexGetTeacherData[size];
        }
    };
}
