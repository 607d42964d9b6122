/*
 * Names the removed document by the id under doc_id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomDocDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
}
