/*
 * Timer callback that hides the layer's laser shape and redraws. It relies on laserShape having
 * been assigned before the timer started.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import io.reactivex.functions.Consumer;

class LaserTimeoutConsumer implements Consumer<Long> {
    final LaserShapeLayer layer;

    LaserTimeoutConsumer(LaserShapeLayer laserShapeLayer) {
        this.layer = laserShapeLayer;
    }

    @Override
    public void accept(Long aLong) {
        onTimeout(aLong);
    }

    public void onTimeout(Long aLong) {
        layer.laserShape.setValid(false);
        layer.invalidate();
    }
}
