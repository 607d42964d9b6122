/*
 * Forwards every text change in the watched field to ForgetPwdActivity.onInputChanged, so the
 * activity can re-check its input after each edit; the before-change and after-change callbacks do
 * nothing.
 */
package com.nj.baijiayun.module_public.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ForgetPwdSecondTextWatcher implements TextWatcher {
    final ForgetPwdActivity activity;
    ForgetPwdSecondTextWatcher(ForgetPwdActivity activity) {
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
