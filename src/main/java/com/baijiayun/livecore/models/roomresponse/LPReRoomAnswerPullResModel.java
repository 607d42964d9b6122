/*
 * A room response whose payload stays an unparsed JsonObject in data.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.JsonObject;

public class LPReRoomAnswerPullResModel extends LPResRoomModel {
    public JsonObject data;
}
