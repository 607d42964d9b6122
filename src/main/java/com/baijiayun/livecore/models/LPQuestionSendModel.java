/*
 * Sent question on LPResRoomModel fields: id, status, content, sender and time, with category
 * totals read from the key category.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPQuestionSendModel extends LPResRoomModel {
    public String id;
    public int status;
    public String content;
    public LPUserModel from;
    public long time;
    @SerializedName("category")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
