/*
 * Updates the remark field's character counter in the answerer window each time the text changes.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.text.Editable;
import android.text.TextWatcher;

import com.baijiayun.groupclassui.R;

class RemarkTextWatcher implements TextWatcher {

    final TeacherAnswererWindow window;

    RemarkTextWatcher(TeacherAnswererWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length against 50; for example, 12 characters gives "12/50". The
        // counter only displays the length and does not limit input.
        window.viewFinder.id(R.id.tv_remark_count).text(String.valueOf(s.length()).concat("/50"));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
