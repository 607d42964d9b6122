/*
 * Selects the orange_2 swatch in the colour panel: it shows the swatch as pressed, sets
 * IsChangedPaintColor, then sends two DrawColorChange events in order, first the swatch drawable
 * id and then the colour int as a decimal string.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class OrangeTwoColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    OrangeTwoColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.plus.id(R.id.window_color_panel_orange_2_image).view().setBackgroundResource(R.drawable.ic_color_panel_orange_2_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_orange_2);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_orange_2)));
        // lastGraphId is shared by every colour listener and is -1 before any pick; if another
        // swatch was pressed, its normal background from imageIds is restored, while tapping
        // orange_2 again keeps it pressed.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_orange_2_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_orange_2_image;
    }
}
