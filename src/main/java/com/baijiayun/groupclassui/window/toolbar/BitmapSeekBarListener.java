/*
 * Forwards seek bar progress to the BitmapShapeScale subject only while the user is dragging. The
 * start and stop tracking callbacks set and clear the window's isStartTracking flag, and each
 * progress change is published only while that flag is true.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.widget.SeekBar;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BitmapSettingWindow bitmapWindow;

    BitmapSeekBarListener(BitmapSettingWindow bitmapWindow) {
        this.bitmapWindow = bitmapWindow;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made outside a drag are not published, including values set from code;
        // a drag from 10 to 40 publishes each value reported on the way.
        if (bitmapWindow.isStartTracking.get()) {
            bitmapWindow.iRouter.getSubjectByKey(EventKey.BitmapShapeScale).onNext(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        bitmapWindow.isStartTracking.set(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bitmapWindow.isStartTracking.set(false);
    }
}
