/*
 * Previous survey view: an int id and the answers as a raw JsonArray.
 */
package com.baijiayun.livecore.models.imodels;

import com.google.gson.JsonArray;

public interface IPreviousSurveyModel {
    int getId();
    JsonArray getAnswers();
}
