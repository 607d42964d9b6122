/*
 * The password login screen's view side. It holds the phone and password fields and forwards the
 * login tap to PwdLoginPresenter, which reads the inputs back through getPhone and getPwd. The
 * forgotten-password link opens ForgetPwdActivity.
 */
package com.nj.baijiayun.module_public.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.mvp.contract.PwdLoginView;
import com.nj.baijiayun.module_public.presenter.PwdLoginPresenter;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;

/**
 * Log in with the phone number and the password.
 */
public class LoginByPwdFragment extends BaseAppFragment<PwdLoginPresenter> implements PwdLoginView {
    private EditText phoneEdit;
    private EditText pwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.public_fragment_login_pwd;
    }

    @Override
    protected void initView(View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        pwdEdit = view.findViewById(R.id.et_pwd);
    }

    @Override
    public void initListener() {
        // Uses rootView, so initListener must run after the layout has been inflated.
        rootView.findViewById(R.id.btn_login).setOnClickListener(v -> mPresenter.submitPwdLogin());
        rootView.findViewById(R.id.tv_forget_pwd).setOnClickListener(v ->
                startActivity(new Intent(getContext(), ForgetPwdActivity.class)));
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        // The password is trimmed too, so leading or trailing spaces are never sent.
        return pwdEdit.getText().toString().trim();
    }
}
