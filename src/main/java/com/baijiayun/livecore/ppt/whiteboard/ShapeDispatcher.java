/*
 * Fans each room shape message out to the registered boards it concerns, and broadcasts paint and
 * touch settings to all of them. matching first rejects messages whose small-blackboard prefix
 * disagrees with the current mode, then picks boards by layer in that mode or by doc id and page
 * otherwise. Each picked board either converts the models to pixel shapes at once, when its size
 * is known, or keeps the raw models. Only the show-paint-owner setting is remembered for boards
 * added later.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the room's shape messages to the whiteboards that show their page, and passes paint and
 * touch settings to all of them.
 * <p>
 * A board shows the page its identity names (doc id and page; page id for whiteboard pages, doc id
 * "0"). In small-blackboard mode only the "s_" messages count and a board is matched by its layer
 * (its doc id; the teacher's own layer "0" is shown under "s_0"). A board whose page size is not
 * known yet (image not loaded) queues the models; it converts them once it has a size.
 */
public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    /**
     * Message types starting with this belong to the small blackboard.
     */
    private static final String SMALL_BLACKBOARD_PREFIX = "s_";
    /**
     * A layer value that, in small-blackboard mode, addresses every board.
     */
    private static final String ALL_LAYERS = "all";

    /**
     * Copy-on-write, so boards added or removed during a dispatch loop cause no
     * ConcurrentModificationException; the loop works on a snapshot.
     */
    private final List<WhiteboardView> whiteboards = new CopyOnWriteArrayList<>();
    private boolean isInSbbMode = false;
    private boolean isAnimPPTEnabled = false;
    /**
     * Remembered so addWhiteboard can hand it to boards registered later.
     */
    private boolean isShowPaintOwnerEnable = false;

    public void addWhiteboard(WhiteboardView whiteboardView) {
        // Null and duplicate boards are ignored, so no board receives a message twice.
        if (whiteboardView == null || whiteboards.contains(whiteboardView)) {
            return;
        }
        whiteboardView.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        whiteboards.add(whiteboardView);
    }

    public void removeWhiteboard(WhiteboardView whiteboardView) {
        whiteboards.remove(whiteboardView);
    }

    public void clearWhiteboardList() {
        whiteboards.clear();
    }

    public void setAnimPPTEnabled(boolean animPPTEnabled) {
        isAnimPPTEnabled = animPPTEnabled;
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setAnimPPT(animPPTEnabled);
        }
    }

    public void setIsInSbbMode(boolean inSbbMode) {
        // Only the flag changes; it decides how the next messages and eraseShapes pick boards.
        isInSbbMode = inSbbMode;
    }

    public void setShowPaintOwnerEnable(boolean enable) {
        isShowPaintOwnerEnable = enable;
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setShowPaintOwnerEnable(enable);
        }
    }

    public void onDestroy() {
        whiteboards.clear();
    }

    /*************************** settings for every board ***************************/

    public void setTouchAble(boolean touchAble) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setTouchAble(touchAble);
        }
    }

    /**
     * Gives every board its page size and converts the models it has queued.
     */
    public void setWhiteboardWidthAndHeight(int width, int height) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setCurrentWidth(width);
            whiteboard.setCurrentHeight(height);
            whiteboard.resetDisplayRec(width, height);
        }
    }

    public void sendDrawTextConfirmed(String text) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.sendDrawTextConfirmed(text);
        }
    }

    public void setPaintColor(int color) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setShapeColor(color);
        }
    }

    public void setCustomShapeStrokeWidth(float width) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setCustomShapeStrokeWidth(width);
        }
    }

    public void setShapeStrokeWidth(float width) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setShapeStrokeWidth(width);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setPPTEditMode(mode);
        }
    }

    public void setPaintTextSize(int textSize) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setPaintTextSize(textSize);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType type) {
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.setCustomShapeType(type);
        }
    }

    /**
     * The ids selected on the board that shows this doc (layer) and page, comma separated, or ""
     * when nothing is selected there.
     */
    public String eraseShapes(String docId, int page) {
        for (WhiteboardView whiteboard : whiteboards) {
            // Example: in small-blackboard mode a board with doc id "0" matches docId "s_0", since
            // both normalize to "0".
            if (isInSbbMode ? sameLayer(whiteboard.getDocId(), docId)
                    : TextUtils.equals(whiteboard.getDocId(), docId) && whiteboard.getPage() == page) {
                return whiteboard.eraseShapes();
            }
        }
        return "";
    }

    /*************************** received shapes ***************************/

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        // Messages without a shape are dropped.
        if (model.shape == null) return;
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            // The laser point skips the size check and is never queued; a null conversion is
            // dropped.
            if (LPConstants.ShapeType.Point == model.shape.name) {
                // the laser point: moved in place, or added once as the board's only laser
                Shape laser = toShape(whiteboard, model.shape);
                if (laser != null) {
                    whiteboard.onShapesUpdate(Collections.singletonList(laser));
                }
            } else if (hasSize(whiteboard)) {
                whiteboard.onShapeAdd(toShape(whiteboard, model.shape));
            } else {
                // Without a size the model is kept raw and converted once the board gets one.
                whiteboard.onShapeModelAdd(model.shape);
            }
        }
    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
        if (model.shape == null) return;
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            if (hasSize(whiteboard)) {
                Shape shape = toShape(whiteboard, model.shape);
                // Only doodle shapes can take appended points; other converted types are dropped.
                if (shape instanceof DoodleShape) {
                    whiteboard.onShapeAppend((DoodleShape) shape, model.shape.smooth);
                }
            } else {
                whiteboard.onShapeModelAppend(model.shape);
            }
        }
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
        if (model.shapeList == null) return;
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            // Boards without a size get nothing here: there is no raw queue for updates.
            if (hasSize(whiteboard)) {
                whiteboard.onShapesUpdate(toShapes(whiteboard, model.shapeList));
            }
        }
    }

    /**
     * The page's whole drawing (the reply to a page-all request) replaces what the board shows.
     */
    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
        // A null list counts as empty, so the board is still cleared.
        List<LPShapeModel> shapeList = model.shapeList == null ? new ArrayList<>() : model.shapeList;
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            if (hasSize(whiteboard)) {
                whiteboard.onShapeAll(toShapes(whiteboard, shapeList));
            } else {
                // Handed over raw, to be converted when the board gets a size.
                whiteboard.setShapeModels(shapeList);
            }
        }
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
        if (TextUtils.isEmpty(model.shapeId)) return;
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            // Ids are comma separated: "a,b" deletes a, then b, on each matching board.
            for (String id : model.shapeId.split(",")) {
                whiteboard.onShapeDelete(id);
            }
        }
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
        for (WhiteboardView whiteboard : matching(model, model.docId, model.page)) {
            // A fresh empty list for each board, so boards never share one list.
            whiteboard.onShapeAll(new ArrayList<>());
        }
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel model) {
        // The clear-cache message skips matching: every board is cleared whatever the mode, doc or
        // page.
        for (WhiteboardView whiteboard : whiteboards) {
            whiteboard.onShapeAll(new ArrayList<>());
        }
    }

    /*************************** helpers ***************************/

    private List<WhiteboardView> matching(LPResRoomModel model, String docId, int page) {
        List<WhiteboardView> result = new ArrayList<>();
        // A null type counts as not small-blackboard.
        boolean smallBlackboardMessage = model.messageType != null && model.messageType.startsWith(SMALL_BLACKBOARD_PREFIX);
        // Example: with the mode on, a type lacking the "s_" prefix matches no board; with it off,
        // an "s_" type matches none.
        if (smallBlackboardMessage != isInSbbMode) {
            return result;
        }
        for (WhiteboardView whiteboard : whiteboards) {
            if (isInSbbMode) {
                // Here the docId and page arguments play no part; only the message's layer does.
                if (ALL_LAYERS.equals(model.layer) || sameLayer(whiteboard.getDocId(), model.layer)) {
                    result.add(whiteboard);
                }
            } else if (TextUtils.equals(whiteboard.getDocId(), docId) && whiteboard.getPage() == page) {
                result.add(whiteboard);
            }
        }
        return result;
    }

    private static boolean sameLayer(String boardLayer, String layer) {
        return TextUtils.equals(normalLayer(boardLayer), normalLayer(layer));
    }

    private static String normalLayer(String layer) {
        // Only "s_0" is rewritten; "s_1" stays as it is and does not match a board with layer "1".
        return "s_0".equals(layer) ? "0" : layer;
    }

    /**
     * Both sides must be positive; zero means the page has no size yet.
     */
    private static boolean hasSize(WhiteboardView whiteboard) {
        return whiteboard.getCurrentWidth() > 0 && whiteboard.getCurrentHeight() > 0;
    }

    /**
     * Maps the model onto the board using its current size and offsets.
     */
    private static Shape toShape(WhiteboardView whiteboard, LPShapeModel model) {
        return LPShapeConverter.getShapeFromModel(model, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(),
                whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
    }

    private static List<Shape> toShapes(WhiteboardView whiteboard, List<LPShapeModel> models) {
        List<Shape> shapes = new ArrayList<>();
        for (LPShapeModel model : models) {
            Shape shape = toShape(whiteboard, model);
            // Null conversions are left out, so the lists given to boards hold no nulls.
            if (shape != null) {
                shapes.add(shape);
            }
        }
        return shapes;
    }
}
