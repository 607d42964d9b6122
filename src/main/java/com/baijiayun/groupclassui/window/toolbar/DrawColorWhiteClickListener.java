/*
 * Click handler for the white swatch: it presses the swatch, sets the paint-changed flag, and
 * sends the plain white drawable id and then the white colour as a decimal string on
 * DrawColorChange. Afterwards the earlier swatch gets its resting image back and lastGraphId
 * points here.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawColorWhiteClickListener implements View.OnClickListener {

    final DrawColorSettingWindow window;

    DrawColorWhiteClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {

        window.plus.id(R.id.window_color_panel_white_image).view().setBackgroundResource(R.drawable.ic_color_panel_white_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_white);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(
                String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_white)));

        // No restore on the first pick (-1) or on a repeat click of white, so the pressed image is
        // not overwritten.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_white_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_white_image;
    }
}
