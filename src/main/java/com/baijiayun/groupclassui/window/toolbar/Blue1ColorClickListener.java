/*
 * Reacts to a tap on the blue_1 swatch of a DrawColorSettingWindow by updating the swatch
 * highlights and sending the chosen color out through the window's router.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class Blue1ColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    Blue1ColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_blue_1_image).view().setBackgroundResource(R.drawable.ic_color_panel_blue_1_press);
        // The flag is set before either emission, so a subscriber that reads it while handling
        // them already sees true.
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_blue_1_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_blue_1)));
        // Skipped for -1, meaning nothing is selected yet, and for a repeat tap on this swatch,
        // which would otherwise overwrite the pressed background just set with the unpressed one.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_blue_1_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_blue_1_image;
    }
}
