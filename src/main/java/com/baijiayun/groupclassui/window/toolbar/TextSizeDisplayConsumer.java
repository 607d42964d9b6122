/*
 * RxJava consumer that writes each text size it receives into the size label of a
 * DrawTextSettingWindow as decimal text, so 24 becomes "24".
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.widget.TextView;

import com.baijiayun.groupclassui.R;

import io.reactivex.functions.Consumer;

class TextSizeDisplayConsumer implements Consumer<Integer> {
    final DrawTextSettingWindow window;

    TextSizeDisplayConsumer(DrawTextSettingWindow window){
        this.window = window;
    }

    @Override
    public void accept(Integer drawTextSize) throws Exception {
        ((TextView)window.plus.id(R.id.window_text_size_text).view()).setText(String.valueOf(drawTextSize));
    }
}
