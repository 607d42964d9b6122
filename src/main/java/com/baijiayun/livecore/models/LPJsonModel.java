/*
 * Holds an untyped Gson JsonObject in data and leaves it unparsed.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPJsonModel extends LPDataModel {
    public JsonObject data;
}
