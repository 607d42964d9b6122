/*
 * Keeps the teacher window's publish toggle in step with its four time digit fields. While no
 * timer is published, each edit checks and enables the toggle only when all four fields hold text
 * and the entered time is above zero. Otherwise it unchecks and disables the toggle.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class TeacherTimerInputWatcher implements TextWatcher {
    final TeacherTimerWindow window;

    TeacherTimerInputWatcher(TeacherTimerWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While a timer runs, setTimer rewrites the fields every second. Returning here keeps
        // those writes from touching the toggle, which then acts as revoke.
        if (window.isPublish) return;
        // s is only the edited field, so emptying it disables publishing without checking the
        // others.
        if (TextUtils.isEmpty(s)) {
            window.tvPublish.setChecked(false);
            window.tvPublish.setEnabled(false);
        } else {
            boolean flag = TextUtils.isEmpty(window.etMinHigh.getText());
            flag = flag || TextUtils.isEmpty(window.etMinLow.getText());
            flag = flag || TextUtils.isEmpty(window.etSecondHigh.getText());
            flag = flag || TextUtils.isEmpty(window.etSecondLow.getText());
            flag = flag || !window.isLegal();
            window.tvPublish.setChecked(!flag);
            window.tvPublish.setEnabled(!flag);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
