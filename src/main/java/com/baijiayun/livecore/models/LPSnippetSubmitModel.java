/*
 * Snippet submit event on LPResRoomModel fields: id, the sending user and the is_active flag.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPSnippetSubmitModel extends LPResRoomModel {
    public String id;
    public LPUserModel from;
    @SerializedName("is_active")
    public boolean isActive;

}
