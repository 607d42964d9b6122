package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPInteractionAwardModel extends LPDataModel {
    public boolean isFromCache;
    public JsonObject value;
}
