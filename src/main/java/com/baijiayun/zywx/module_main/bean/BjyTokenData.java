/*
 * Carries the values needed to open one lesson: type, sub_type, student code, room id, token and
 * video id, all as strings. It is a Parcelable so it can be passed to another screen. The parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Room token of one lesson (see the course module's copy).
 */
public class BjyTokenData implements Parcelable {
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


    public BjyTokenData() {
    }

    /**
     * All six fields are strings, so a mismatch between this order and writeToParcel would not
     * throw. It would quietly move values, for example putting the token into room_id.
     */
    protected BjyTokenData(Parcel in) {
        type = in.readString();
        sub_type = in.readString();
        student_code = in.readString();
        room_id = in.readString();
        token = in.readString();
        video_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(sub_type);
        dest.writeString(student_code);
        dest.writeString(room_id);
        dest.writeString(token);
        dest.writeString(video_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances and arrays from a parcel through this field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<BjyTokenData> CREATOR = new Creator<BjyTokenData>() {
        @Override
        public BjyTokenData createFromParcel(Parcel source) {
            return new BjyTokenData(source);
        }

        @Override
        public BjyTokenData[] newArray(int size) {
            return new BjyTokenData[size];
        }
    };
}
