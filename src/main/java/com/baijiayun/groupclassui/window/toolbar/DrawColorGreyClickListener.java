package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class DrawColorGreyClickListener implements View.OnClickListener {

    final DrawColorSettingWindow window;

    DrawColorGreyClickListener(DrawColorSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {

        // Shows the pressed grey swatch, marks the paint colour as changed, and publishes both the
        // swatch drawable and the colour value as a string on the same subject.
        window.plus.id(R.id.window_color_panel_grey_image).view().setBackgroundResource(R.drawable.ic_color_panel_grey_press);
        window.iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(R.drawable.ic_color_panel_grey);
        window.iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(
                String.valueOf(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_gray)));

        // Restores the previously selected swatch to its unpressed image, using imageIds. This is
        // skipped when nothing was chosen yet (-1) or when grey is clicked again, so the pressed
        // image stays.
        if (window.lastGraphId != -1 && window.lastGraphId != R.id.window_color_panel_grey_image) {
            window.plus.id(window.lastGraphId).view().setBackgroundResource(window.imageIds.get(window.lastGraphId));
        }
        window.lastGraphId = R.id.window_color_panel_grey_image;
    }
}
