/*
 * Bound by Gson from doc_id and page_id; pageId is an int, so a missing page_id reads as 0.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/** A page added to a document (doc id "0": a blank whiteboard page). */
public class LPRoomDocPageModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page_id")
    public int pageId;
}
