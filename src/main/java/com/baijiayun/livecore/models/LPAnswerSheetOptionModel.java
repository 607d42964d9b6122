package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerSheetOptionModel extends LPDataModel {
    @SerializedName("is_correct")
    public boolean isCorrect;
    @SerializedName("is_right")
    public boolean isRight;
    public String text;
    @SerializedName("is_active")
    public boolean isActive;
}
