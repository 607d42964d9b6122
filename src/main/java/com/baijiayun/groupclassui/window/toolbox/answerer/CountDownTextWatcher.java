/*
 * Keeps the answerer countdown field at a value of at least 1 and enables the minus and plus
 * buttons according to the value typed.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baijiayun.groupclassui.R;

class CountDownTextWatcher implements TextWatcher {

    final TeacherAnswererWindow window;

    CountDownTextWatcher(TeacherAnswererWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Writing "1" into the field starts this watcher again with the new text. Execution then
        // continues here with the original empty text, which fails to parse and falls into the
        // catch block.
        if (TextUtils.isEmpty(s)) {
            window.etCountDown.setText(String.valueOf(1));
        }

        try {
            int time = Integer.parseInt(s.toString().trim());
            if (time < 1) {
                window.etCountDown.setText(String.valueOf(1));
            }
            // The minus button is disabled only at exactly 1, and the plus button only at exactly
            // 999. Values above 999 are not clamped here.
            window.viewFinder.id(R.id.iv_sub).enable(time != 1);
            window.viewFinder.id(R.id.iv_add).enable(time != 999);
        } catch (NumberFormatException e) {
            // Non-numeric text, including empty text, is replaced with 1, and the minus button is
            // disabled to match.
            e.printStackTrace();
            window.etCountDown.setText(String.valueOf(1));
            window.viewFinder.id(R.id.iv_sub).enable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
