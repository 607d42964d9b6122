/*
 * Reports a login conflict through ILoginConflictModel by returning the end_type enum as read; a
 * value that Gson cannot match to an LPEndType constant leaves it null.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginConflictModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.ILoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
    @Override public LPConstants.LPEndType getConflictEndType() { return endType; }
}
