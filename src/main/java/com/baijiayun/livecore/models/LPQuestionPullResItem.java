/*
 * One question record pulled from the server: id, status, a forbid flag and its item list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResItem extends LPDataModel {
    public String id;
    public int status;
    public boolean forbid;

    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;
}
