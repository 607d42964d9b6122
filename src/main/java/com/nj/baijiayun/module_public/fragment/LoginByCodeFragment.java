/*
 * The SMS login screen's view side. It reads the phone and code from its fields, forwards taps to
 * SmsLoginPresenter, and is called back through getPhone, getCode and stopCountDown. The countdown
 * timer is created in initListener and used by onRelease and stopCountDown, so both need
 * initListener to have run first, or they throw.
 */
package com.nj.baijiayun.module_public.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.mvp.contract.SmsLoginView;
import com.nj.baijiayun.module_public.presenter.SmsLoginPresenter;
import com.nj.baijiayun.module_public.ui.ProtocolActivity;
import com.nj.baijiayun.module_public.utils.CountdownTimer;
import com.nj.baijiayun.module_public.utils.SendCodeHelper;

/**
 * Log in with the phone number and an SMS code (60 s before the code can be sent again).
 */
public class LoginByCodeFragment extends BaseAppFragment<SmsLoginPresenter> implements SmsLoginView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private CountdownTimer countdownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.public_fragment_login_code;
    }

    @Override
    protected void initView(View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        codeEdit = view.findViewById(R.id.et_code);
        sendCodeView = view.findViewById(R.id.tv_send_code);
    }

    @Override
    public void initListener() {
        // SendCodeHelper gets the send view and the action that asks the presenter to send the
        // login code; the timer it returns is kept so it can be stopped later.
        countdownTimer = SendCodeHelper.startCountdown(sendCodeView, () -> mPresenter.sendLoginCode());
        rootView.findViewById(R.id.btn_login).setOnClickListener(v -> mPresenter.submitLogin());
        rootView.findViewById(R.id.tv_pwd_login).setOnClickListener(v -> mPresenter.goToPwdLogin());
        // The protocol screen receives the key "user_register_contract" under the "protocol"
        // extra.
        rootView.findViewById(R.id.tv_protocol).setOnClickListener(v ->
                startActivity(new Intent(getContext(), ProtocolActivity.class).putExtra("protocol", "user_register_contract")));
    }

    @Override
    public void onRelease() {
        // Stops the countdown when the fragment is released.
        countdownTimer.stopTimer();
    }

    @Override
    public String getPhone() {
        // Trimmed, e.g. " 138 " becomes "138"; an empty field yields an empty string for the
        // presenter to reject.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void stopCountDown() {
        // Lets the presenter end the countdown before it runs out.
        countdownTimer.finish();
    }
}
