/*
 * Contract for a document page view that draws shapes over a page. It reports its current size and
 * drawing offsets, and takes shapes either as converted Shape objects or as raw LPShapeModel data.
 * It also switches flipping, zoom, touch, tap handling and edit mode on or off, and exposes the
 * shown document id and page.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.List;

public interface Whiteboard {
    int getOffsetWidth();

    int getOffsetHeight();

    int getCurrentWidth();

    int getCurrentHeight();

    boolean isShapeListEmpty();

    String eraseShapes();

    void resetDisplayRec(int width, int height);

    /**
     * The callbacks up to onShapesUpdate take already converted Shape objects. Deletion goes by
     * shape id alone.
     */
    void onShapeAdd(Shape shape);

    void onShapeUpdate(Shape shape);

    void onShapeDelete(String id);

    void onShapeAll(List<Shape> shapes);

    void onShapesUpdate(List<Shape> shapes);

    /**
     * These overloads take raw LPShapeModel data instead of converted shapes, either one at a time
     * or as a list.
     */
    void onShapeModelAdd(LPShapeModel model);

    void onShapeModelAppend(LPShapeModel model);

    void onShapeModelAppend(List<LPShapeModel> shapeModels);

    void onShapeClear();

    void setFlipEnable(boolean enable);

    void setOnViewTapListener(OnViewTapListener onViewTapListener);

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener);

    void setDoubleTapScaleEnable(boolean enable);

    void setShowPaintOwnerEnable(boolean enable);

    void destroy();

    void setZoomable(boolean enable);

    void setTouchAble(boolean enable);

    void setPPTAuth(boolean auth);

    void setPPTShowWay(LPConstants.LPPPTShowWay showWay);

    void setPPTEditMode(LPConstants.PPTEditMode editMode);

    void setCustomShapeType(LPConstants.ShapeType type);

    /**
     * Reports a page index together with the document id it belongs to.
     */
    interface OnPageSelectedListener {
        void onPageSelected(int page, String docId);
    }

    //PPT数据
    void onShapeAppend(DoodleShape shape, boolean needSetValid);

    void setShapeModels(List<LPShapeModel> shapeModels);

    //分别是课件ID和课件当前页数
    String getDocId();

    int getPage();
}
