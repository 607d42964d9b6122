/*
 * Published question on LPResRoomModel fields: id, int status, owner, its content items and
 * category totals.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public int status;
    public String owner;
    public List<LPQuestionPullListItem> content;
    @SerializedName("category")
    public LPQuestionCategoryModel categoryModel;
}
