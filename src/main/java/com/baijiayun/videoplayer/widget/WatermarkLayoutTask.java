/*
 * Applies the watermark view's current layoutParams again, run through post after layoutWatermark
 * has set them once.
 */
package com.baijiayun.videoplayer.widget;

class WatermarkLayoutTask implements Runnable {
    final WatermarkView watermarkView;

    WatermarkLayoutTask(WatermarkView watermarkView) {
        this.watermarkView = watermarkView;
    }

    @Override
    public void run() {
        watermarkView.setLayoutParams(watermarkView.layoutParams);
    }
}
