/*
 * Wraps survey results under the JSON key statistic. The nested StatisticModel serves them through
 * ISurveyStatisticModel, where getStatistic returns the raw result object with whatever keys the
 * server put in it.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class LPResRoomSurveyStatisticWrapModel extends LPResRoomModel {
    @SerializedName("statistic")
    public StatisticModel statisticModel;
    public static class StatisticModel extends LPDataModel implements com.baijiayun.livecore.models.imodels.ISurveyStatisticModel {
        public int id;
        public JsonObject result;
        @Override public int getId() { return id; }
        @Override public JsonObject getStatistic() { return result; }
    }
}
