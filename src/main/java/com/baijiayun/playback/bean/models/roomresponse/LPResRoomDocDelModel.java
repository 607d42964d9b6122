/*
 * Gson reads docId from doc_id; the message type comes from the LPResRoomModel base.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** A document removed from the class. */
public class LPResRoomDocDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
}
