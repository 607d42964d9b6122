/*
 * Selects the plain blue swatch in a DrawColorSettingWindow and announces the color change over
 * the router.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class BlueColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    BlueColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_blue_image).view().setBackgroundResource(R.drawable.ic_color_panel_blue_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_blue_unpress);
        // ContextCompat.getColor returns a packed ARGB int and String.valueOf writes it in
        // decimal; an opaque color has alpha 0xFF, so the string is negative.
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_blue)));
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_blue_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        // Recording this id lets the next swatch tap restore this one; for example, tapping blue
        // and then purple leaves only purple pressed.
        window.lastGraphId = R.id.window_color_panel_blue_image;
    }
}
