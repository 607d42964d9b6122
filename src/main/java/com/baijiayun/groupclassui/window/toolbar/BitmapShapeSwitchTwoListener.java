/*
 * Turns a click into the value 2 on the router's BitmapShapeLayerSwitch subject; the zero listener
 * sends 0 on that same subject.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapShapeSwitchTwoListener implements View.OnClickListener {

    final BitmapSettingWindow window;

    BitmapShapeSwitchTwoListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(2);
    }
}
