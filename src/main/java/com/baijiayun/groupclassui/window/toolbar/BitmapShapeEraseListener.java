/*
 * Turns a click into a single true value on the router's BitmapShapeErase subject, reaching the
 * router through the owning BitmapSettingWindow.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapShapeEraseListener implements View.OnClickListener {

    final BitmapSettingWindow window;

    BitmapShapeEraseListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeErase).onNext(true);
    }
}
