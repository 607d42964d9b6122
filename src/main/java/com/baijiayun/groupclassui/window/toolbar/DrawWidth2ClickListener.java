/*
 * Selects the second stroke width. It shows this icon's pressed image, sends 4.0 on
 * DrawWidthChange, restores the prior selection's drawable through imageIds and stores this icon's
 * id in lastGraphId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawWidth2ClickListener implements View.OnClickListener {
    final DrawWidthSettingWindow settingWindow;

    DrawWidth2ClickListener(DrawWidthSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    @Override
    public void onClick(View v) {
        settingWindow.plus.id(R.id.window_draw_width_2_image).image(R.drawable.draw_width_2_press);
        settingWindow.iRouter.getSubjectByKey(EventKey.DrawWidthChange).onNext(4.0f);
        // After width 1 was tapped, lastGraphId holds the width 1 icon id, so that icon gets its
        // imageIds drawable back; a value of -1 or this same icon skips the restore.
        if (settingWindow.lastGraphId != -1 && settingWindow.lastGraphId != R.id.window_draw_width_2_image) {
            settingWindow.plus.id(settingWindow.lastGraphId).image(settingWindow.imageIds.get(settingWindow.lastGraphId).intValue());
        }
        settingWindow.lastGraphId = R.id.window_draw_width_2_image;
    }
}
