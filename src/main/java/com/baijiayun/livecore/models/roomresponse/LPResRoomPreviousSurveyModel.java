/*
 * Returns a survey id and its earlier answers, left as a raw JsonArray, through
 * IPreviousSurveyModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.JsonArray;

public class LPResRoomPreviousSurveyModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IPreviousSurveyModel {
    public int id;
    public JsonArray answers;
    @Override public int getId() { return id; }
    @Override public JsonArray getAnswers() { return answers; }
}
