package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPTimerModel extends LPDataModel {
    public JsonObject value;
}
