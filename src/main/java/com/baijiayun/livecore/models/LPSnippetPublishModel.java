/*
 * Snippet publish event on LPResRoomModel fields: id, sender, and the ints operate and duration.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPSnippetPublishModel extends LPResRoomModel {
    public String id;
    public LPUserModel from;
    public int operate;
    public int duration;

}
