/*
 * Adapts a gift message to IGiftModel: sender and receiver are returned as sent, while amount and
 * type come from the nested gift.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPGiftModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPResRoomGiftReceiveModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IGiftModel {
    public LPUserModel from;
    public LPUserModel to;
    public LPGiftModel gift;
    @Override public IUserModel getFrom() { return from; }
    @Override public IUserModel getTo() { return to; }
    /**
     * With no gift object both getters fall back to 0, so a message lacking gift gives amount 0.0
     * and type 0.
     */
    @Override public float getAmount() { return gift == null ? 0 : gift.amount; }
    @Override public int getType() { return gift == null ? 0 : gift.type; }
}
