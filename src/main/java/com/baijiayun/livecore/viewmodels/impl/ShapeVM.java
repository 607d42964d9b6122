/*
 * Contract for whiteboard drawing on the live side. The request and erase methods take shape
 * models, or a document id and page, while LPShapeReceiverListener receives the shapes that others
 * drew. Those arrive either per shape (updateShapeInfo, appendShape, deleteShape) or per page
 * (drawAllShape, deleteAllShape). Single-shape models carry one shape, and multiple-shape models
 * carry updates or a whole page.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

/**
 * Drawing on whiteboards and documents: shapes go to the room server, shapes of the others come
 * back through the receiver listeners. The boolean variants address the small blackboard.
 */
public interface ShapeVM {
    void requestShapeAdd(LPResRoomShapeSingleModel model, int type);

    void requestShapeAdd(LPResRoomShapeSingleModel model, int type, boolean smallBlackboard);

    void requestShapeAppend(LPResRoomShapeSingleModel model);

    void requestShapeAppend(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    void requestShapeUpdate(LPResRoomShapeSingleModel model);

    void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    void requestShapeUpdate(LPResRoomShapeMultipleModel model);

    void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean smallBlackboard);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean smallBlackboard);

    void eraseShape(LPResRoomShapeDelModel model, boolean smallBlackboard);

    void eraseShapes(String docId, int page, String shapeIds);

    void eraseAllShape(String docId, int page);

    void eraseAllShape(LPResRoomShapeDelModel model, boolean smallBlackboard);

    void requestPageAllShape(String docId, int page);

    void requestPageAllShape(String docId, int page, String layer, boolean smallBlackboard);

    void destroy();

    interface LPShapeReceiverListener {
        void updateShapeInfo(LPResRoomShapeSingleModel model);

        void appendShape(LPResRoomShapeSingleModel model);

        void updateShape(LPResRoomShapeMultipleModel model);

        void drawAllShape(LPResRoomShapeMultipleModel model);

        void deleteShape(LPResRoomShapeDelModel model);

        void deleteAllShape(LPResRoomShapeDelModel model);

        /**
         * This second deleteAllShape overload takes LPMockClearCacheModel instead of a delete
         * message, so implementers must handle both kinds of clearing.
         */
        void deleteAllShape(LPMockClearCacheModel model);
    }
}
