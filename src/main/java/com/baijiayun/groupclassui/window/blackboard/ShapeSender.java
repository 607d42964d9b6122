/*
 * Translates local whiteboard actions into shape requests on the window's ShapeVM. Each shape is
 * converted to a model using the board's current width and height. Every request is stamped with
 * doc "0" and page 0, whatever docId and page the whiteboard passes. shapeVM must already exist,
 * which means initListener must have run.
 */
package com.baijiayun.groupclassui.window.blackboard;

import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.ArrayList;
import java.util.List;

class ShapeSender implements WhiteboardView.LPShapeSendListener {
    final BlackImageWindow window;

    ShapeSender(BlackImageWindow window) {
        this.window = window;
    }

    @Override
    public void sendShape(Shape shape, int timeGap, int fromID, int thisID, int parentId, int docId, int page, int dashType) {
        // The shorter overload sends with type 0.
        sendShape(shape, timeGap, fromID, thisID, parentId, docId, page, 0, dashType);
    }

    @Override
    public void sendShape(Shape shape, int timeGap, int fromID, int thisID, int parentId, int docId, int page, int type, int dashType) {
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        // The converter's last argument is 0 for doodles and 1 for every other shape.
        model.shape = LPShapeConverter.getModelFromShape(shape,
                window.whiteboardView.getWidth(),
                window.whiteboardView.getHeight(), thisID, parentId, shape instanceof DoodleShape ? 0 : 1);
        model.docId = "0";
        model.page = 0;
        // dashType is set after conversion, so it overrides whatever the converter put on the
        // model.
        model.shape.dashType = dashType;
        window.shapeVM.requestShapeAdd(model, type);
    }

    @Override
    public void shapeUpdate(Shape shape, int timeGap, int fromID, int thisID, int parentId, int docId, int page) {
        // A null shape sends nothing.
        if (null == shape) return;

        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(shape,
                window.whiteboardView.getWidth(),
                window.whiteboardView.getHeight(), thisID, parentId, 1);
        model.docId = "0";
        model.page = 0;
        // Laser shapes use their own update request; all other shapes share the normal one.
        if (shape instanceof LaserShape) {
            window.shapeVM.requestShapeLaserUpdate(model);
        } else {
            window.shapeVM.requestShapeUpdate(model);
        }
    }

    @Override
    public void shapeUpdate(List<Shape> shapeList, int timeGap, int fromID, int thisID, int parentId, int docId, int page) {
        if (null == shapeList) return;
        LPResRoomShapeMultipleModel model = new LPResRoomShapeMultipleModel();
        List<LPShapeModel> modelList = new ArrayList<>();
        // Converts every shape into one multi-shape model so the whole selection goes out in a
        // single request.
        for (Shape shape : shapeList) {
            modelList.add(LPShapeConverter.getModelFromShape(shape,
                    window.whiteboardView.getWidth(),
                    window.whiteboardView.getHeight(), thisID, parentId, 1));
        }
        model.shapeList = modelList;
        model.docId = "0";
        model.page = 0;
        window.shapeVM.requestShapeUpdate(model);

    }

    @Override
    public void eraseShape(Shape shape, int docId) {

    }

    @Override
    public void sendShapeAppend(Shape shape, int timeGap, int fromID, int thisID, int parentId, int docId, int page, int index) {
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(shape,
                window.whiteboardView.getWidth(),
                window.whiteboardView.getHeight(), thisID, parentId, 0);
        model.docId = "0";
        model.page = 0;
        // index tells the server where in the shape the appended points belong.
        model.shape.index = index;
        window.shapeVM.requestShapeAppend(model);
    }
}
