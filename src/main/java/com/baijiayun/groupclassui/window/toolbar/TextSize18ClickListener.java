/*
 * Click handler for the 18 option of a text-size window. It colours that option blue, publishes 18
 * on the router's DrawTextSizeChange subject, greys the option coloured before it, and stores the
 * 18 view id in the window's lastImageId so that the next choice can grey this one.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class TextSize18ClickListener implements View.OnClickListener {

    final DrawTextSizeSettingWindow settingWindow;

    TextSize18ClickListener(DrawTextSizeSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    @Override
    public void onClick(View v) {
        TextView selectedTextView = (TextView) settingWindow.plus.id(R.id.window_text_size_18_text).view();
        selectedTextView.setTextColor(ContextCompat.getColor(settingWindow.context, R.color.interactive_class_toolbar_blue_1));
        settingWindow.iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(18);
        // -1 means no option has been coloured yet. Clicking 18 again skips this step, so the
        // option just turned blue is not greyed.
        if (settingWindow.lastImageId != -1 && settingWindow.lastImageId != R.id.window_text_size_18_text) {
            TextView lastSelctTextView = (TextView) settingWindow.plus.id(settingWindow.lastImageId).view();
            lastSelctTextView.setTextColor(ContextCompat.getColor(settingWindow.context, R.color.interactive_class_shadow_white));
        }
        settingWindow.lastImageId = R.id.window_text_size_18_text;
    }
}
