/*
 * Carries one classification entry as six strings (id, name, parent id, grade, count and right
 * count) and can be moved through a Parcel. The constructors cover an empty instance and the
 * id-name-count set, with or without right_count. Any field a constructor does not take stays null
 * until it is set. writeToParcel and the Parcel constructor move all six fields in one fixed
 * order.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassIfBean implements Parcelable {


    private String classify_id;
    private String name;
    private String parent_id;
    private String classify_grade;
    private String count;
    private String right_count;

    public String getRight_count() {
        return right_count;
    }

    public void setRight_count(String right_count) {
        this.right_count = right_count;
    }

    /**
     * parent_id, classify_grade and right_count stay null.
     */
    public ClassIfBean(String classify_id, String name, String count) {
        this.classify_id = classify_id;
        this.name = name;
        this.count = count;
    }

    public ClassIfBean(String classify_id, String name, String count, String right_count) {
        this.classify_id = classify_id;
        this.name = name;
        this.count = count;
        this.right_count = right_count;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getClassify_grade() {
        return classify_grade;
    }

    public void setClassify_grade(String classify_grade) {
        this.classify_grade = classify_grade;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ClassIfBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings in this exact order, and the Parcel constructor reads them back in
        // the same order. Adding, removing or reordering a field here must be mirrored there, or
        // values land in the wrong fields.
        dest.writeString(this.classify_id);
        dest.writeString(this.name);
        dest.writeString(this.parent_id);
        dest.writeString(this.classify_grade);
        dest.writeString(this.count);
        dest.writeString(this.right_count);
    }

    protected ClassIfBean(Parcel in) {
        this.classify_id = in.readString();
        this.name = in.readString();
        this.parent_id = in.readString();
        this.classify_grade = in.readString();
        this.count = in.readString();
        this.right_count = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ClassIfBean> CREATOR = new Parcelable.Creator<ClassIfBean>() {
        @Override
        public ClassIfBean createFromParcel(Parcel source) {
            return new ClassIfBean(source);
        }

        @Override
        public ClassIfBean[] newArray(int size) {
            return new ClassIfBean[size];
        }
    };
}
