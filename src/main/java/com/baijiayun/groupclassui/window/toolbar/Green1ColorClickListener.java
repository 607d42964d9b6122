/*
 * Handles a tap on the green swatch whose pressed background goes on
 * window_color_panel_green_image: marks it, sets the paint-color-changed flag, emits the green_1
 * drawable and color, then unmarks the previous swatch.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class Green1ColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    Green1ColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_green_image).view().setBackgroundResource(R.drawable.ic_color_panel_green_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_green_1_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_green_1)));
        // Example: with yellow selected, tapping here gives green the pressed background, restores
        // yellow from imageIds and stores the green image id; a second tap on green restores
        // nothing.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_green_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_green_image;
    }
}
