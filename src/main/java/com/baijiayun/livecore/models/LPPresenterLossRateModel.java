package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterLossRateModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("loss_rate")
    public double lossRate;
}
