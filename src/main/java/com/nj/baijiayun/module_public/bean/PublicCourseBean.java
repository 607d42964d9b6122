/*
 * A course as returned by the course list endpoint, mapped by Gson from snake_case keys. Prices
 * stay strings for display, and has_coupon, is_vip and has_buy are read as JSON booleans rather
 * than the int flags used in other beans. Keys missing from the reply leave the Java defaults of
 * 0, false or null.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PublicCourseBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * Holds one of the CourseTypeHelper codes 1 to 5; isDirectPlayType accepts only 2 and 3.
     */
    @SerializedName("course_type")
    private int courseType;
    @SerializedName("play_id")
    private int playId;
    /**
     * price and underlined_price are two independent display strings; nothing here compares or
     * parses them.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("underlined_price")
    private String underlinedPrice;
    @SerializedName("has_coupon")
    private boolean hasCoupon;
    /**
     * The JSON key is_vip lands in a field named vipCourse. Renaming the field leaves parsing
     * intact, but changing the annotation breaks it.
     */
    @SerializedName("is_vip")
    private boolean vipCourse;
    @SerializedName("has_buy")
    private boolean hasBuy;
    @SerializedName("total_periods")
    private int totalPeriods;
    @SerializedName("start_play_date")
    private long startPlayDate;
    @SerializedName("end_play_date")
    private long endPlayDate;
    @SerializedName("sales_num")
    private int salesNum;
    /**
     * Stays null when the reply has no teachers key, so callers must check before iterating.
     */
    @SerializedName("teachers")
    private List<PublicTeacherBean> teacherList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }

    public void setUnderlinedPrice(String underlinedPrice) {
        this.underlinedPrice = underlinedPrice;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public boolean isVipCourse() {
        return vipCourse;
    }

    public void setVipCourse(boolean vipCourse) {
        this.vipCourse = vipCourse;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getTotalPeriods() {
        return totalPeriods;
    }

    public void setTotalPeriods(int totalPeriods) {
        this.totalPeriods = totalPeriods;
    }

    public long getStartPlayDate() {
        return startPlayDate;
    }

    public void setStartPlayDate(long startPlayDate) {
        this.startPlayDate = startPlayDate;
    }

    public long getEndPlayDate() {
        return endPlayDate;
    }

    public void setEndPlayDate(long endPlayDate) {
        this.endPlayDate = endPlayDate;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers show up in this bean.
     */
    public List<PublicTeacherBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<PublicTeacherBean> teacherList) {
        this.teacherList = teacherList;
    }

}
