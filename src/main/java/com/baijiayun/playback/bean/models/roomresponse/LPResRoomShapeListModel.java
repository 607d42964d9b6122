/*
 * Shape message for one page of a document, carrying a single shape, a shape id, or lists of
 * shapes to draw or append. Equality uses a shape key, so messages about the same shape compare
 * equal whatever else they carry.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A shape message of one page; two messages are equal when they are about the same shape. */
public class LPResRoomShapeListModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public LPShapeModel shape;
    @SerializedName("shape_id")
    public String shapeId;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
    @SerializedName("shape_append_list")
    public List<LPShapeModel> shapeAppendList;

    /**
     * The single shape's id wins, and without a shape the shape_id field is used. Example: a
     * message whose shape has id a equals one with no shape and shape_id a.
     */
    private String shapeKey() {
        return shape != null ? shape.id : shapeId;
    }

    @Override
    public boolean equals(Object o) {
        // A message with no key never equals another, and hashCode gives 0 for it.
        return o instanceof LPResRoomShapeListModel && shapeKey() != null
                && shapeKey().equals(((LPResRoomShapeListModel) o).shapeKey());
    }

    @Override
    public int hashCode() {
        return shapeKey() == null ? 0 : shapeKey().hashCode();
    }
}
