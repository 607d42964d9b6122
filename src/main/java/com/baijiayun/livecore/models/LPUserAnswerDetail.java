/*
 * One user's answer: chosen options, whether it was correct, and time used.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPUserAnswerDetail extends LPDataModel {
    public LPUserModel user;

    @SerializedName("is_correct")
    public boolean isCorrect;

    @SerializedName("time_used")
    public long timeUsed;

    public String[] choices;
}
