/*
 * Hosts the login screen. The layout comes from getLayoutRes, the body fragment is a
 * LoginByCodeFragment from createFragment, and the status bar is made translucent with the toolbar
 * hidden. initView looks up two ConstraintLayout Groups. registerListener then binds their clicks
 * through ConstraintGroupHelper to the presenter's QQ and WeChat login calls, so the groups must
 * be looked up before listeners are registered.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.support.constraint.Group;
import android.view.View;

import com.nj.baijiayun.basic.utils.StatusBarUtil;
import com.nj.baijiayun.logger.core.Logger;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.base.BaseAppFragmentActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.utils.ConstraintGroupHelper;
import com.nj.baijiayun.module_public.mvp.login.LoginPresenter;
import com.nj.baijiayun.module_public.mvp.login.LoginView;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;

public class LoginActivity extends BaseAppFragmentActivity<LoginPresenter> implements LoginView {

    private Group qqGroup;
    private Group wechatGroup;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        qqGroup = findViewById(R.id.group_qq);
        wechatGroup = findViewById(R.id.group_wechat);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void registerListener() {
        // Both log lines dereference qqGroup, so group_qq must exist in the layout or
        // registerListener throws before any click is bound.
        Logger.log("mGroupQq--->" + qqGroup);
        Logger.log("mGroupQq tv_qq--->" + ((View) qqGroup.getParent()).findViewById(R.id.tv_qq));
        // The parent layout is passed with each group because a Group only stores the ids of its
        // member views, not the views themselves.
        ConstraintGroupHelper.bindClickListeners(qqGroup, (View) qqGroup.getParent(),
                view -> mPresenter.loginByQq());
        // The WeChat group is bound with the same parent view as the QQ group, so both groups must
        // sit in one layout.
        ConstraintGroupHelper.bindClickListeners(wechatGroup, (View) qqGroup.getParent(),
                view -> mPresenter.loginByWechat());
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_nj_login;
    }

    @Override
    protected BaseAppFragment createFragment() {
        return new LoginByCodeFragment();
    }


    @Override
    public void initAppStatusBar() {
        setTranslucentBar();
        hideToolBar();
        StatusBarUtil.init(this);
    }

    public String getPhone() {
        return null;
    }

    public String getPwd() {
        return null;
    }
}
