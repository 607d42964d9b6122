/*
 * Click handler for the second red swatch: it sets the pressed image, marks the paint colour
 * changed, and publishes the swatch drawable followed by the resolved colour as a decimal string
 * on DrawColorChange. The prior selection is then reset from the window's imageIds map.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawColorRed2ClickListener implements View.OnClickListener {

    final DrawColorSettingWindow window;

    DrawColorRed2ClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {

        window.plus.id(R.id.window_color_panel_red_2_image).view().setBackgroundResource(R.drawable.ic_color_panel_red_2_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_red_2_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(
                String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_red_2)));

        // Skipped when nothing was chosen yet (-1) or when this same swatch is clicked again,
        // which would otherwise undo its pressed image.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_red_2_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_red_2_image;
    }
}
