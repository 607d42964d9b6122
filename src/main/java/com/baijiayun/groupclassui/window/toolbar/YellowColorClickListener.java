/*
 * Selects the yellow swatch in the draw color window: highlights it, announces the color through
 * the router and removes the highlight from the swatch chosen before.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class YellowColorClickListener implements View.OnClickListener {
    final DrawColorSettingWindow window;

    YellowColorClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //标记选中的颜色
        window.plus.id(R.id.window_color_panel_yellow_image).view().setBackgroundResource(R.drawable.ic_color_panel_yellow_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        // Emitted before the color string, so subscribers see the drawable resource id first and
        // then the decimal ARGB value, both on one subject.
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_yellow_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_yellow)));
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_yellow_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        // Stored so the next swatch tap knows which background to reset; it must be a key of
        // imageIds for that reset to work.
        window.lastGraphId = R.id.window_color_panel_yellow_image;
    }
}
