/*
 * Marks the purple swatch as chosen, sends its unpressed drawable and color value through the
 * router, and clears the highlight from the swatch chosen before.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class PurpleColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    PurpleColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_purple_image).view().setBackgroundResource(R.drawable.ic_color_panel_purple_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        // Subscribers get the drawable resource id first and the color string second, both on
        // DrawColorChange.
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_purple_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_purple)));
        // Comparing with this swatch's own id keeps a repeat tap from replacing the pressed
        // background with the unpressed one.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_purple_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_purple_image;
    }
}
