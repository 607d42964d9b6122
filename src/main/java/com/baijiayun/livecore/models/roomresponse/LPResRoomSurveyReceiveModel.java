/*
 * Hands a received survey to ISurveyReceiveModel callers as its id and title, plus its questions
 * left as a raw JsonArray for the caller to parse.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.JsonArray;

public class LPResRoomSurveyReceiveModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.ISurveyReceiveModel {
    public int id;
    public String title;
    public JsonArray questions;
    @Override public int getId() { return id; }
    @Override public String getTitle() { return title; }
    @Override public JsonArray getQuestions() { return questions; }
}
