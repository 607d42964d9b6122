/*
 * Feature config that holds its contents only as a raw JsonObject in raw.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.JsonObject;

public class LPFeatureConfig extends LPDataModel {
    public JsonObject raw;
}
