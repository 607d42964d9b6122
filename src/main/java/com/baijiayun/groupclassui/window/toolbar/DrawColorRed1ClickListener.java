/*
 * Click handler for the first red swatch: it shows that swatch pressed, flags the paint colour as
 * changed, and sends a drawable id and then the colour as a decimal string on DrawColorChange, in
 * that order. It then restores the previous swatch and records this one as lastGraphId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawColorRed1ClickListener implements View.OnClickListener {

    final DrawColorSettingWindow window;

    DrawColorRed1ClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {

        window.plus.id(R.id.window_color_panel_red_1_image).view().setBackgroundResource(R.drawable.ic_color_panel_red_1_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_red_1_unpress);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(
                String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_red_1)));

        // -1 means nothing was picked yet; clicking the same swatch again skips the restore so its
        // pressed image stays.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_red_1_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_red_1_image;
    }
}
