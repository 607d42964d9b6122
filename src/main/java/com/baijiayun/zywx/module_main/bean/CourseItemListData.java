/*
 * Describes one course in a list. Id, title, cover, price, classify id, browse count, teacher name
 * and sales count are strings, and course_type, is_has_spell and is_has_coupon are ints.
 * Parcelable is written out by hand: writeToParcel writes the eight strings and then the three
 * ints, and the Parcel constructor reads them back in that same order, so the two must change
 * together. CREATOR is what Android calls to rebuild single instances or arrays, for example when
 * CourseItemListBean unpacks its list.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseItemListData implements Parcelable {

    private String id;
    private String title;
    private String course_cover;
    private String price;
    private String course_classify_id;
    private String browse_num;
    private String teacher_name;
    private String sales_num;
    private int course_type;
    private int is_has_spell;
    private int is_has_coupon;

    /**
     * The only declared constructor is protected and takes a Parcel; CREATOR calls it to rebuild
     * an instance from data written by writeToParcel.
     */
    protected CourseItemListData(Parcel in) {
        id = in.readString();
        title = in.readString();
        course_cover = in.readString();
        price = in.readString();
        course_classify_id = in.readString();
        browse_num = in.readString();
        teacher_name = in.readString();
        sales_num = in.readString();
        // Strings come first and ints last. Reading an int where a string was written would shift
        // every field after it.
        course_type = in.readInt();
        is_has_spell = in.readInt();
        is_has_coupon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor exactly: eight strings from id
        // through sales_num, then course_type, is_has_spell and is_has_coupon as ints.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(course_cover);
        dest.writeString(price);
        dest.writeString(course_classify_id);
        dest.writeString(browse_num);
        dest.writeString(teacher_name);
        dest.writeString(sales_num);
        dest.writeInt(course_type);
        dest.writeInt(is_has_spell);
        dest.writeInt(is_has_coupon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourse_classify_id() {
        return course_classify_id;
    }

    public void setCourse_classify_id(String course_classify_id) {
        this.course_classify_id = course_classify_id;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getSales_num() {
        return sales_num;
    }

    public void setSales_num(String sales_num) {
        this.sales_num = sales_num;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getIs_has_spell() {
        return is_has_spell;
    }

    public void setIs_has_spell(int is_has_spell) {
        this.is_has_spell = is_has_spell;
    }

    public int getIs_has_coupon() {
        return is_has_coupon;
    }

    public void setIs_has_coupon(int is_has_coupon) {
        this.is_has_coupon = is_has_coupon;
    }

    /**
     * Used by CourseItemListBean's createTypedArrayList and by any other Parcel read of this type.
     * newArray only allocates an array of the requested size with every slot null.
     */
    public static final Creator<CourseItemListData> CREATOR = new Creator<CourseItemListData>() {
        @Override
        public CourseItemListData createFromParcel(Parcel source) {
            return new CourseItemListData(source);
        }

        @Override
        public CourseItemListData[] newArray(int size) {
            return new CourseItemListData[size];
        }
    };

}
