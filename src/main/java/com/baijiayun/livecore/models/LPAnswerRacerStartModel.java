/*
 * Gson payload that starts an answer race; prepareTime is read from the JSON key prepare_time.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerRacerStartModel extends LPDataModel {
    @SerializedName("prepare_time")
    public int prepareTime;
}
