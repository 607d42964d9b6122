/*
 * Handles a Glide-loaded bitmap for a single newly added image shape. It attaches the bitmap,
 * re-emits the shared image list, and only then adds the shape to the whiteboard.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

class ShapeBitmapTarget extends SimpleTarget<Bitmap> {
    final ShapeReceiver receiver;
    final Shape shape;

    ShapeBitmapTarget(ShapeReceiver receiver, Shape shape) {
        this.receiver = receiver;
        this.shape = shape;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ((BitmapShape) shape).setBitmap(resource);
        // A null router means the window was destroyed, so the shape is not drawn.
        if (receiver.window.iRouter == null) {
            return;
        }
        // Re-emits the same list object so subscribers pick up the shape added earlier in
        // ShapeReceiver.updateShapeInfo.
        receiver.window.iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(receiver.window.bitmapShapes);
        receiver.window.whiteboardView.onShapeAdd(shape);
    }
}
