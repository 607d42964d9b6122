/*
 * One class serves several document messages, so only the fields of the given message type are
 * filled. The rest keep Gson's defaults: null for objects and lists, and 0 for page, pageId and
 * step.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A document message: the whole list (doc_all_res, with the page shown), a page change
 * (page_change), or one document or page added.
 */
public class LPResRoomDocListModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
    public LPDocumentModel doc;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("page_id")
    public int pageId;
    public int step;
}
