/*
 * Selects the first stroke width. It shows this icon's pressed image, publishes 2.0 on
 * DrawWidthChange, restores the previously selected icon's drawable from imageIds and records this
 * icon in lastGraphId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawWidth1ClickListener implements View.OnClickListener {
    final DrawWidthSettingWindow settingWindow;

    DrawWidth1ClickListener(DrawWidthSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    @Override
    public void onClick(View v) {
        settingWindow.plus.id(R.id.window_draw_width_1_image).image(R.drawable.draw_width_1_press);
        settingWindow.iRouter.getSubjectByKey(EventKey.DrawWidthChange).onNext(2.0f);
        // The restore is skipped before any width was chosen (-1) and on a repeat tap, where it
        // would overwrite the pressed image just set.
        if (settingWindow.lastGraphId != -1 && settingWindow.lastGraphId != R.id.window_draw_width_1_image) {
            settingWindow.plus.id(settingWindow.lastGraphId).image(settingWindow.imageIds.get(settingWindow.lastGraphId).intValue());
        }
        // This is recorded last so that the next width listener knows which icon to restore.
        settingWindow.lastGraphId = R.id.window_draw_width_1_image;
    }
}
