/*
 * Received survey view: id, title and the questions as a raw JsonArray.
 */
package com.baijiayun.livecore.models.imodels;

import com.google.gson.JsonArray;

public interface ISurveyReceiveModel {
    int getId();
    String getTitle();
    JsonArray getQuestions();
}
