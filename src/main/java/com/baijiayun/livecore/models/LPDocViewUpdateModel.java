/*
 * Document view update: the doc_id, an action string, the full element list in all, and the
 * sender's user_id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    @SerializedName("doc_id")
    public String docId;
    public String action;
    public List<LPDocViewElementModel> all;
    @SerializedName("user_id")
    public String userId;
}
