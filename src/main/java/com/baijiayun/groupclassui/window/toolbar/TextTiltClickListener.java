/*
 * Toggles italic text on each tap: flips the window's isTextTilt flag, mirrors it into
 * ShapeUtils.isFontItalic, and shows the pressed or plain tilt icon.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.ppt.util.ShapeUtils;

class TextTiltClickListener implements View.OnClickListener{
    final DrawTextSettingWindow window;

    TextTiltClickListener(DrawTextSettingWindow window){
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.isTextTilt = !window.isTextTilt;
        ShapeUtils.isFontItalic = window.isTextTilt;

        // The icon follows the flag after the flip, so the first tap from false shows
        // draw_text_tilt_press.
        if(window.isTextTilt){
            window.plus.id(R.id.window_text_tilt_image).image(R.drawable.draw_text_tilt_press);
        } else {
            window.plus.id(R.id.window_text_tilt_image).image(R.drawable.draw_text_tilt);
        }
    }
}
