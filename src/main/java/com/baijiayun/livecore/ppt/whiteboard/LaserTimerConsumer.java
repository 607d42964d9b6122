/*
 * Timer callback that redraws the receiver's laser layer on every value it receives, ignoring the
 * value itself.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import io.reactivex.functions.Consumer;

class LaserTimerConsumer implements Consumer<Long> {
    final LaserShapeReceiver receiver;

    LaserTimerConsumer(LaserShapeReceiver laserShapeReceiver) {
        this.receiver = laserShapeReceiver;
    }

    @Override
    public void accept(Long aLong) {
        onTick(aLong);
    }

    public void onTick(Long aLong) {
        receiver.layer.invalidate();
    }
}
