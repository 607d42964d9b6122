/*
 * Applies server shape events for the blackboard page (doc "0") to the window's whiteboard,
 * ignoring events for other documents. Shapes are converted with the board's current width and
 * height. Image shapes are also kept in the window's bitmapShapes list and only drawn after Glide
 * loads their bitmaps. Doodles with more than 7 points are counted in doodleShapeNum and recorded
 * in doodleShapeId. deleteShape undoes that count. deleteAllShape resets the count.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;

class ShapeReceiver implements ShapeVM.LPShapeReceiverListener {
    final BlackImageWindow window;

    ShapeReceiver(BlackImageWindow window) {
        this.window = window;
    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
        if ("0".equals(model.docId)) {
            Shape shape = LPShapeConverter.getShapeFromModel(model.shape,
                    window.whiteboardView.getWidth(), window.whiteboardView.getHeight(), 0, 0);

            if (shape != null) {
                // Appended points are always treated as a doodle; the cast assumes the converter
                // returns a DoodleShape for append events.
                window.whiteboardView.onShapeAppend((DoodleShape) shape, model.shape.smooth);
            }
        }
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
        if ("0".equals(model.docId)) {
            window.whiteboardView.onShapeClear();
            // Clearing the shared list also empties it for subscribers, which hold the same
            // object.
            window.bitmapShapes.clear();
            window.doodleShapeNum = 0;
        }
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel LPResRoomDocChangeModel) {

    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
        // Builds the full page in order; images are loaded in the background and the whole list is
        // drawn later by BitmapShapeAllTarget.
        if ("0".equals(model.docId)) {
            ArrayList<Shape> shapes = new ArrayList<>();
            Shape shape;
            for (LPShapeModel shapeModel : model.shapeList) {
                shape = LPShapeConverter.getShapeFromModel(shapeModel,
                        window.whiteboardView.getWidth(), window.whiteboardView.getHeight(), 0, 0);
                if (shape instanceof BitmapShape) {
                    window.bitmapShapes.add(shape);
                    shapes.add(shape);
                    // The target holds the same shapes list that is still being filled here, so
                    // its size check sees later shapes too.
                    Glide.with(window.whiteboardView.getContext())
                            .asBitmap()
                            .load(shapeModel.url)
                            .into(new BitmapShapeAllTarget(this, shape, shapes, model));
                } else if (null != shape) {
                    if (shape instanceof DoodleShape) {
                        // Only doodles with more than 7 points count toward doodleShapeNum;
                        // shorter strokes are drawn but not counted.
                        if (shape.getPoints().size() > 7) {
                            window.doodleShapeNum++;
                            window.doodleShapeId.add(shape.id);
                        }
                    }
                    shapes.add(shape);
                }

            }

            // 有图片时，等图片加载完成后再整体绘制
            if (window.bitmapShapes.isEmpty()) {
                // The check is on the window-wide list, so images left from earlier events also
                // defer this draw.
                window.whiteboardView.onShapeAll(shapes);
            }
            return;
        }
    }

    private void removeBitmapShape(String shapeId) {
        if (window.bitmapShapes.isEmpty() || TextUtils.isEmpty(shapeId)) {
            return;
        }
        // Breaking right after remove ends the loop before the iterator runs again, so removing
        // while iterating does not throw.
        for (Shape shape : window.bitmapShapes) {
            if (shapeId.equals(shape.id)) {
                window.bitmapShapes.remove(shape);
                break;
            }
        }
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
        if ("0".equals(model.docId)) {
            // Only ids that were counted as doodles reduce doodleShapeNum, so deleting a short
            // stroke or an image leaves the count unchanged.
            if (window.doodleShapeId.contains(model.shapeId)) {
                window.doodleShapeId.remove(model.shapeId);
                window.doodleShapeNum--;
            }
            removeShapeFromBoard(window.whiteboardView, model.shapeId);
        }
    }

    private void removeShapeFromBoard(Whiteboard board, String shapeId) {
        // The id may be a comma-separated list, e.g. "a,,b" deletes a and b and skips the empty
        // item.
        if (shapeId.contains(",")) {
            String[] array = shapeId.split(",");
            for (String item : array) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                board.onShapeDelete(item);
                removeBitmapShape(item);
            }
        } else {
            board.onShapeDelete(shapeId);
            removeBitmapShape(shapeId);
        }
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
        if ("0".equals(model.docId)) {
            List<Shape> shapes = new ArrayList<>();
            Shape shape;
            for (LPShapeModel shapeModel : model.shapeList) {
                shape = LPShapeConverter.getShapeFromModel(shapeModel, window.whiteboardView.getWidth(),
                        window.whiteboardView.getHeight(), 0, 0);

                if (null != shape) {
                    shapes.add(shape);
                }
            }
            // Null conversions are dropped, and the remaining shapes are updated on the board in
            // one call.
            window.whiteboardView.onShapesUpdate(shapes);
            return;
        }
    }

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        // When the added shape belongs to the current user, true is emitted on ClearToolbarWindow.
        if (model.userId.equals(window.iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            window.iRouter.getSubjectByKey(EventKey.ClearToolbarWindow).onNext(true);
        }
        if ("0".equals(model.docId)) {
            Shape shape = LPShapeConverter.getShapeFromModel(model.shape,
                    window.whiteboardView.getWidth(), window.whiteboardView.getHeight(), 0, 0);
            if (shape instanceof BitmapShape) {
                // The shape joins the list before its bitmap loads; ShapeBitmapTarget draws it
                // once loading finishes.
                window.bitmapShapes.add(shape);
                Glide.with(window.whiteboardView.getContext())
                        .asBitmap()
                        .load(model.shape.url)
                        .into(new ShapeBitmapTarget(this, shape));
            } else {
                if (shape instanceof DoodleShape) {
                    if (shape.getPoints().size() > 7) {
                        window.doodleShapeNum++;
                        window.doodleShapeId.add(shape.id);
                    }
                }
                window.whiteboardView.onShapeAdd(shape);
            }
            return;
        }
    }
}
