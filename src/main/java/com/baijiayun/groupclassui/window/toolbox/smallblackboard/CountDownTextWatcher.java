/*
 * Reacts only after each edit of the small blackboard's countdown field. A blank field is refilled
 * with "0" and the cursor placed after it.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Keeps the countdown field (minutes) a number: an emptied field reads 0, which publishes with no
 * time limit.
 */
class CountDownTextWatcher implements TextWatcher {
    final SmallBlackboardWindow window;

    CountDownTextWatcher(SmallBlackboardWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            // setText runs afterTextChanged again, but "0" is not empty, so the re-entry stops
            // after one pass.
            window.inputCountDownTimeEt.setText("0");
            // Index 1 is just past the single character, so typing continues after the 0.
            window.inputCountDownTimeEt.setSelection(1);
        }
    }
}
