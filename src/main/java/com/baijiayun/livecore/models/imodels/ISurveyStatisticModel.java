/*
 * Survey statistic view: id and the statistic as a raw JsonObject.
 */
package com.baijiayun.livecore.models.imodels;

import com.google.gson.JsonObject;

public interface ISurveyStatisticModel {
    int getId();
    JsonObject getStatistic();
}
