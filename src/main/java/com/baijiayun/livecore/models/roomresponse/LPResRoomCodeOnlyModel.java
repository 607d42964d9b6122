/*
 * Exposes its single integer code through IFreeCallResultModel.getCode, returning the field
 * exactly as it was read.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomCodeOnlyModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IFreeCallResultModel {
    public int code;
    @Override public int getCode() { return code; }
}
