/*
 * Gson model of one home channel: its id, name, courses and teachers. HomePresenterImpl flattens
 * each channel into the home list as this bean followed by its courses and then its teachers.
 */
package com.nj.baijiayun.module_main.bean.wx;

import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import java.util.List;

public class ChannelInfoBean {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * The keys "course" and "teacher" map to fields with other names, so the annotations must
     * stay. A missing key leaves the list null, which the presenter skips.
     */
    @SerializedName("course")
    private List<PublicCourseBean> courseList;
    @SerializedName("teacher")
    private List<PublicTeacherBean> teacherList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PublicCourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<PublicCourseBean> courseList) {
        this.courseList = courseList;
    }

    public List<PublicTeacherBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<PublicTeacherBean> teacherList) {
        this.teacherList = teacherList;
    }

}
