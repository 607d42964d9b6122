/*
 * Quiz cache payload that keeps list as a raw Gson JsonArray.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonArray;

public class LPQuizCacheModel extends LPDataModel {
    public JsonArray list;
}
