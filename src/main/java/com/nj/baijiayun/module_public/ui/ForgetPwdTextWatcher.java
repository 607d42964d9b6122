/*
 * Calls ForgetPwdActivity.onInputChanged on every text change of the watched field; the activity
 * holds the logic, and the before-change and after-change callbacks are left empty.
 */
package com.nj.baijiayun.module_public.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ForgetPwdTextWatcher implements TextWatcher {
    final ForgetPwdActivity activity;

    ForgetPwdTextWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        activity.onInputChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
