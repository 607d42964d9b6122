/*
 * Question pull response on LPResRoomModel fields: forbid_status, the items in list, and category
 * totals read from the key category.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    @SerializedName("forbid_status")
    public boolean forbidStatus;
    public List<LPQuestionPullResItem> list;
    @SerializedName("category")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
