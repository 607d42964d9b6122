/*
 * Gson model of a room message reporting a document update, with the document id and its extra
 * details.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomDocUpdateModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;

    @SerializedName("extra")
    public LPDocUpdateExtraModel docUpdateExtraModel;
}
