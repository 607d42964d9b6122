/*
 * User login signal: the LPUserModel fields plus audition_duration as an int.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPSignalUserLoginModel extends LPUserModel {
    @SerializedName("audition_duration")
    public int audition_duration;
}
