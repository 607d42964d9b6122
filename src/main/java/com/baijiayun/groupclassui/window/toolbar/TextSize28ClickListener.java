/*
 * Selects text size 28. It colors this label with the toolbar blue, sends 28 on
 * DrawTextSizeChange, sets the previously selected label back to shadow white and stores this
 * label's id as lastImageId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class TextSize28ClickListener implements View.OnClickListener {
    final DrawTextSizeSettingWindow settingWindow;

    TextSize28ClickListener(DrawTextSizeSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    @Override
    public void onClick(View v) {
        ((TextView) settingWindow.plus.id(R.id.window_text_size_28_text).view()).setTextColor(ContextCompat.getColor(settingWindow.context, R.color.interactive_class_toolbar_blue_1));
        // The subject is looked up by key on each tap through the window's router, and 28 is
        // pushed as an int.
        settingWindow.iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(28);
        // the selection state lives in the base window's field
        ToolbarBaseWindow baseWindow = settingWindow;
        int lastImageId = baseWindow.lastImageId;
        // The reset is skipped when lastImageId is -1, meaning no size was picked yet, or when it
        // is this label, so the blue tint set above is not replaced.
        if (lastImageId != -1 && lastImageId != R.id.window_text_size_28_text) {
            ((TextView) baseWindow.plus.id(lastImageId).view()).setTextColor(ContextCompat.getColor(settingWindow.context, R.color.interactive_class_shadow_white));
        }
        ((ToolbarBaseWindow) settingWindow).lastImageId = R.id.window_text_size_28_text;
    }
}
