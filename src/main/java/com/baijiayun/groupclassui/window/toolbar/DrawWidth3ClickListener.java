/*
 * Selects the third stroke width. It shows this icon's pressed image, publishes 6.0 on
 * DrawWidthChange, returns the previously chosen icon to its imageIds drawable and stores this
 * icon's id in lastGraphId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawWidth3ClickListener implements View.OnClickListener {
    final DrawWidthSettingWindow settingWindow;

    DrawWidth3ClickListener(DrawWidthSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    @Override
    public void onClick(View v) {
        settingWindow.plus.id(R.id.window_draw_width_3_image).image(R.drawable.draw_width_3_press);
        settingWindow.iRouter.getSubjectByKey(EventKey.DrawWidthChange).onNext(6.0f);
        // The restore runs only when lastGraphId names another width icon. A value of -1 means
        // none was chosen, and a repeat tap must keep the pressed image.
        if (settingWindow.lastGraphId != -1 && settingWindow.lastGraphId != R.id.window_draw_width_3_image) {
            settingWindow.plus.id(settingWindow.lastGraphId).image(settingWindow.imageIds.get(settingWindow.lastGraphId).intValue());
        }
        settingWindow.lastGraphId = R.id.window_draw_width_3_image;
    }
}
