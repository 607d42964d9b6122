/*
 * Read-only holder of the values needed to open one lesson's room or video. All of them are
 * strings, including type and the ids.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * Room token of one lesson: type "1" is a live or replay room (sub_type zhibo / huifang), other types a plain video (sub_type shipin).
 */
public class BjyTokenData {
    /**
     * type is text, so a check for "1" needs a string comparison, not a number.
     */
    private String type;
    private String sub_type;
    private String student_code;
    private String room_id;
    private String token;
    private String video_id;

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getStudent_code() {
        return student_code;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getToken() {
        return token;
    }

    public String getVideo_id() {
        return video_id;
    }

}
