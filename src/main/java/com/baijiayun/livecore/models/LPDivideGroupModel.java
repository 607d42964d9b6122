package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPDivideGroupModel extends LPDataModel {
    public JsonObject value;
}
