/*
 * Callbacks for whiteboard shape changes, split by operation: add, append, update and delete each
 * receive a list of shapes, while clearing all shapes receives the whole room message instead.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;

import java.util.List;

/** Receives the shape changes of the whiteboard, sorted by kind. */
public interface LPShapeReceiverListener {
    void addShape(List<LPResRoomShapeListModel> shapes);

    void appendShape(List<LPResRoomShapeListModel> shapes);

    void updateShape(List<LPResRoomShapeListModel> shapes);

    void deleteShape(List<LPResRoomShapeListModel> shapes);

    void deleteAllShape(LPResRoomModel model);
}
