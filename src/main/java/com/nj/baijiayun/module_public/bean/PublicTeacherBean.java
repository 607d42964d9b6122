/*
 * A teacher entry inside a course's teachers array, mapped by Gson from snake_case keys. Absent
 * keys leave 0 for the id and null for the strings.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicTeacherBean {
    /**
     * The JSON key here is teacher_id, not id as in the other beans.
     */
    @SerializedName("teacher_id")
    private int teacherId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("introduction")
    private String introduction;
    /**
     * level_name is kept as plain text for display; nothing here maps it to a rank.
     */
    @SerializedName("level_name")
    private String levelName;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

}
