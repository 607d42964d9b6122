/*
 * A room message that carries a command name and its payload, kept as an unparsed JsonObject.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.JsonObject;

public class LPResRoomDebugModel extends LPResRoomModel {
    public String command;
    public JsonObject data;
}
