/*
 * Handles whiteboard shape updates for the laser pointer layer; only updateShapeInfo acts, and the
 * other receiver callbacks have empty bodies. For a shape whose id is "laser", it lays the pointer
 * over the whole layer with no offset and tells the layer's listener. It then converts the model
 * into the layer's LaserShape, shows it, redraws, and restarts a three-second timer. When that
 * timer fires, LaserTimeoutConsumer hides the pointer again.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

class LaserShapeReceiver implements ShapeVM.LPShapeReceiverListener {
    final LaserShapeLayer layer;

    LaserShapeReceiver(LaserShapeLayer laserShapeLayer) {
        this.layer = laserShapeLayer;
    }

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
        // The constant is on the left, so a null shape id is simply skipped. Any other id leaves
        // the layer untouched.
        if ("laser".equals(lpResRoomShapeSingleModel.shape.id)) {
            // The layer's PositionInfo is created lazily on the first laser update and then reused
            // for every later one.
            if (this.layer.mPositionInfo == null) {
                this.layer.mPositionInfo = this.layer.new PositionInfo();
            }
            // The position is always reset to the full current layer size with zero offsets. For
            // example, an 800x600 layer hands 800, 600, 0, 0 to the listener and the converter.
            this.layer.mPositionInfo.isFull = false;
            this.layer.mPositionInfo.width = this.layer.getWidth();
            this.layer.mPositionInfo.height = this.layer.getHeight();
            this.layer.mPositionInfo.offsetWidth = 0;
            this.layer.mPositionInfo.offsetHeight = 0;
            if (this.layer.onChangeLaserShapeListener != null) {
                this.layer.onChangeLaserShapeListener.onLaserShapeInfo(this.layer.mPositionInfo);
            }
            this.layer.laserShape = (LaserShape) LPShapeConverter.getShapeFromModel(lpResRoomShapeSingleModel.shape, this.layer.mPositionInfo.width, this.layer.mPositionInfo.height, this.layer.mPositionInfo.offsetWidth, this.layer.mPositionInfo.offsetHeight);
            this.layer.laserShape.setValid(true);
            this.layer.invalidate();
            // Disposing the previous timer makes each update restart the countdown. Without it, an
            // older timer could hide a pointer that was only just moved.
            LPRxUtils.dispose(this.layer.timer);
            // Results are observed on the main thread because the consumer hides the laser and
            // invalidates the view.
            this.layer.timer = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new LaserTimeoutConsumer(this.layer));
        }
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {

    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {

    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel lPMockClearCacheModel) {

    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {

    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {

    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {

    }
}
