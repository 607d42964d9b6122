/*
 * Takes a bitmap that Glide loaded for one image shape in a full-page shape batch and stores it on
 * that shape. It then redraws the whole batch on the whiteboard from the UI thread.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.ArrayList;

class BitmapShapeAllTarget extends SimpleTarget<Bitmap> {
    final ShapeReceiver receiver;
    final Shape shape;
    final ArrayList shapeList;
    final LPResRoomShapeMultipleModel model;

    BitmapShapeAllTarget(ShapeReceiver receiver, Shape shape, ArrayList shapeList, LPResRoomShapeMultipleModel model) {
        this.receiver = receiver;
        this.shape = shape;
        this.shapeList = shapeList;
        this.model = model;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ((BitmapShape) shape).setBitmap(resource);
        // A null view means the window was torn down, so the bitmap stays on the shape and nothing
        // is redrawn.
        if (receiver.window.getView() == null) {
            return;
        }
        receiver.window.getView().post(() -> {
            // Every image that finishes loading posts one full redraw, but only when the collected
            // list has as many shapes as the server batch, e.g. 3 sent and 3 collected.
            if (receiver.window.whiteboardView != null && shapeList.size() == model.shapeList.size()) {
                receiver.window.whiteboardView.onShapeAll(shapeList);
            }
        });
    }
}
