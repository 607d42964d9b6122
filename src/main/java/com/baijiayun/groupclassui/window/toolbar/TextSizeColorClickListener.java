/*
 * On a tap, tints the text-size label of a DrawTextSettingWindow with the blue_1 toolbar color and
 * emits true on the router's DrawTextSizeEnable subject.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class TextSizeColorClickListener implements View.OnClickListener{
    final DrawTextSettingWindow window;

    TextSizeColorClickListener(DrawTextSettingWindow window){
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ((TextView)window.plus.id(R.id.window_text_size_text).view()).setTextColor(ContextCompat.getColor(window.context, R.color.interactive_class_toolbar_blue_1));
        // Published after the label is recolored, so subscribers run with the highlight already
        // applied.
        window.iRouter.getSubjectByKey(EventKey.DrawTextSizeEnable).onNext(true);
    }
}
