/*
 * Selects the orange swatch in the colour panel: it shows the swatch as pressed, sets
 * IsChangedPaintColor, then sends two DrawColorChange events in order, first the
 * ic_color_panel_orange_unpress drawable id and then the colour int as a decimal string.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class OrangeColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    OrangeColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.plus.id(R.id.window_color_panel_orange_image).view().setBackgroundResource(R.drawable.ic_color_panel_orange_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_orange_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_orange)));
        // lastGraphId is shared by every colour listener and is -1 before any pick; tapping orange
        // again skips the reset so its pressed background stays.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_orange_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_orange_image;
    }
}
