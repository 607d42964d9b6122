/*
 * Toggles bold text on each tap: flips the window's flag, copies it into the static
 * ShapeUtils.isFontWeight, and swaps the button icon to match.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.ppt.util.ShapeUtils;

class TextStrengthClickListener implements View.OnClickListener{
    final DrawTextSettingWindow window;

    TextStrengthClickListener(DrawTextSettingWindow window){
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.isTextStrength = !window.isTextStrength;
        // The field is static, so the value is shared across the whole process rather than held
        // per window.
        ShapeUtils.isFontWeight = window.isTextStrength;

        if(window.isTextStrength){
            window.plus.id(R.id.window_text_strength_image).image(R.drawable.draw_text_strength_press);
        } else {
            window.plus.id(R.id.window_text_strength_image).image(R.drawable.draw_text_strength);
        }
    }
}
