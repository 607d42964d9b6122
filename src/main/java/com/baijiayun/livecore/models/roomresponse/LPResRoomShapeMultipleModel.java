/*
 * Carries a batch of LPShapeModel objects from shape_list, together with the doc_id and page they
 * belong to.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
}
