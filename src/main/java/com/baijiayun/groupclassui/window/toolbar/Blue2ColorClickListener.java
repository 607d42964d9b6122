/*
 * Reacts to a tap on the blue_2 swatch: highlights it, publishes the new paint color through the
 * window's router and removes the highlight from the swatch selected before.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class Blue2ColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    Blue2ColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_blue_2_image).view().setBackgroundResource(R.drawable.ic_color_panel_blue_2_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        // The same subject receives two values in a row: first this Integer drawable resource,
        // then the color as a String.
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_blue_2_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_blue_2)));
        // lastGraphId is looked up in imageIds to find its unpressed background, so any id stored
        // there needs an entry in that map.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_blue_2_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_blue_2_image;
    }
}
