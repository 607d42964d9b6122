/*
 * Same selection logic as the other size listeners but for 40: the 40 label turns blue, 40 goes
 * out on the DrawTextSizeChange subject, and the label in lastImageId is dimmed.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class TextSize40ClickListener implements View.OnClickListener {
    final DrawTextSizeSettingWindow window;

    TextSize40ClickListener(DrawTextSizeSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ((TextView) window.plus.id(R.id.window_text_size_40_text).view())
                .setTextColor(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_blue_1));
        this.window.iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(40);
        if (window.lastImageId != -1 && window.lastImageId != R.id.window_text_size_40_text) {
            ((TextView) window.plus.id(window.lastImageId).view())
                    .setTextColor(ContextCompat.getColor(window.context, R.color.interactive_class_shadow_white));
        }
        // Updating lastImageId last matters: the check above needs the old value to know which
        // label to dim.
        window.lastImageId = R.id.window_text_size_40_text;
    }
}
