/*
 * Emits layer switch value 1 on the BitmapShapeLayerSwitch subject, which it looks up through the
 * bitmap window's router, each time the attached view is clicked.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapLayerSwitch1ClickListener implements View.OnClickListener {
    final BitmapSettingWindow bitmapWindow;

    BitmapLayerSwitch1ClickListener(BitmapSettingWindow bitmapWindow) {
        this.bitmapWindow = bitmapWindow;
    }

    @Override
    public void onClick(View v) {
        // Only the number differs from the layer 3 listener, which sends 3 on the same key.
        bitmapWindow.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(1);
    }
}
