/*
 * Carries a single LPShapeModel with the doc_id and page it is drawn on.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomShapeSingleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public LPShapeModel shape;
}
