/*
 * Carries the room's document list under docs plus the current position (doc_id, page, page_id and
 * step), each kept exactly as sent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("docs")
    public List<LPDocumentModel> docList;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("page_id")
    public int pageId;
    public int step;
}
