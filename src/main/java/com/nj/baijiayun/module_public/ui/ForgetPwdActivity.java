/*
 * Collects the phone, code and new password for ResetPwdBasePresenter, which reads them back
 * through the view getters. onInputChanged recomputes whether submit is enabled. The send-code
 * view runs a countdown that endCountDown can stop early, and the timer is stopped when the
 * activity is destroyed.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.mvp.contract.ResetPwdBasePresenter;
import com.nj.baijiayun.module_public.mvp.contract.ResetPwdView;
import com.nj.baijiayun.module_public.utils.CountdownTimer;
import com.nj.baijiayun.module_public.utils.SendCodeHelper;

/**
 * Reset the password with an SMS code; submit is enabled once all three fields are filled.
 */
public class ForgetPwdActivity extends BaseAppActivity<ResetPwdBasePresenter> implements ResetPwdView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private TextView submitView;
    /**
     * Set in registerListener, and used by endCountDown and onDestroy.
     */
    private CountdownTimer countdownTimer;

    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_forget_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_reset_pwd);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        submitView = findViewById(R.id.btn_submit);
        // Runs once while every field is empty, so the button starts out disabled.
        onInputChanged();
    }

    @Override
    protected void registerListener() {
        phoneEdit.addTextChangedListener(new ForgetPwdTextWatcher(this));
        codeEdit.addTextChangedListener(new ForgetPwdTextWatcher(this));
        newPwdEdit.addTextChangedListener(new ForgetPwdSecondTextWatcher(this));
        // startCountdown wires the send-code view to call sendResetCode and returns the timer that
        // endCountDown and onDestroy use.
        countdownTimer = SendCodeHelper.startCountdown(findViewById(R.id.tv_send_code), () -> mPresenter.sendResetCode());
        submitView.setOnClickListener(v -> mPresenter.resetPassword());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Guarded because the timer is set only once registerListener has run.
        if (countdownTimer != null) countdownTimer.stopTimer();
        super.onDestroy();
    }

    void onInputChanged() {
        // All three values are trimmed first, so a field that holds only spaces keeps the button
        // disabled.
        submitView.setEnabled(!TextUtils.isEmpty(getPhone()) && !TextUtils.isEmpty(getCodeStr()) && !TextUtils.isEmpty(getNewPwd()));
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCodeStr() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getNewPwd() {
        return newPwdEdit.getText().toString().trim();
    }

    @Override
    public void endCountDown() {
        // Needs the timer from registerListener; it ends the countdown before its time runs out.
        countdownTimer.finish();
    }
}
