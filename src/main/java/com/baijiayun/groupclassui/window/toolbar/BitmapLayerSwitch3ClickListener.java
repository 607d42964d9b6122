/*
 * Emits layer switch value 3 on the BitmapShapeLayerSwitch subject, taken from the bitmap window's
 * router, whenever the attached view is clicked.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapLayerSwitch3ClickListener implements View.OnClickListener {
    final BitmapSettingWindow bitmapWindow;

    BitmapLayerSwitch3ClickListener(BitmapSettingWindow bitmapWindow) {
        this.bitmapWindow = bitmapWindow;
    }

    @Override
    public void onClick(View v) {
        // Subscribers to this key receive 3 from here and 1 from the layer 1 listener.
        bitmapWindow.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(3);
    }
}
