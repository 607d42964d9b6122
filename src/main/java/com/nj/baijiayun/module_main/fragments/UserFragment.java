/*
 * Shows the login state in a header, plus three rows whose routes pair up by position in rowIds
 * and rowPaths. User data arrives from UserPresenter on the first load and each time the tab is
 * shown again. It also comes from the saved user whenever "login_status_change" is posted on the
 * bus. Every path ends in showUserInfo or showNotLogin.
 */
package com.nj.baijiayun.module_main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.imageloader.loader.ImageLoaderManager;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.mvp.contract.UserPresenter;
import com.nj.baijiayun.module_main.mvp.contract.UserView;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.helper.UserManager;
import com.nj.baijiayun.module_public.utils.AccountHelper;
import com.nj.baijiayun.module_public.widget.UserItemView;

/**
 * The user tab: who is logged in (tap to log in), and rows that open their jumpPath route.
 */
public class UserFragment extends BaseAppFragment<UserPresenter> implements UserView {
    ScrollView scrollView;
    private TextView nameView;
    private TextView phoneView;
    private ImageView avatarView;
    /**
     * rowIds and rowPaths must keep the same length and order, because initView pairs them by
     * index.
     */
    private final int[] rowIds = {R.id.main_user_item_calendar, R.id.main_user_item_member, R.id.main_user_item_pwd};
    private final String[] rowPaths = {"/course/learn_calendar", "/user/membercenter", "/public/set_pwd"};

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_user;
    }

    @Override
    protected void initView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        nameView = view.findViewById(R.id.tv_user_name);
        phoneView = view.findViewById(R.id.tv_user_phone);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        // Each row keeps its route; the click listener receives it back as path.
        for (int i = 0; i < rowIds.length; i++) ((UserItemView) view.findViewById(rowIds[i])).setJumpPath(rowPaths[i]);
    }

    @Override
    public void initListener() {
        // A header tap only calls AccountHelper.checkNotLogin, and no navigation follows here.
        rootView.findViewById(R.id.rel_user_header).setOnClickListener(v -> AccountHelper.checkNotLogin());
        for (int id : rowIds) {
            ((UserItemView) rootView.findViewById(id)).setOnItemClickListener((path, v) -> {
                // A route opens only when checkNotLogin returns false, and the target is passed
                // isFromAppInner as true.
                if (AccountHelper.checkNotLogin()) return;
                ARouter.getInstance().build(path).withBoolean("isFromAppInner", true).navigation(getContext());
            });
        }
        // MainActivity posts this when the user tab is tapped while already shown.
        EventBusHelper.get().with("user_scroll_to_top", Boolean.class).observe(this, new ScrollToTopObserver(this));
        // a login or logout elsewhere shows here at once; the saved user is shown as it is (a reload would save and post again)
        EventBusHelper.get().with("login_status_change", Boolean.class).observe(this, login -> {
            if (UserManager.getInstance().isLogin()) showUserInfo(UserManager.getInstance().getUserInfo());
            else showNotLogin();
        });
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        mPresenter.loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload is skipped if the presenter is missing or not attached to a view, since the
        // change can arrive outside that window; a tab that becomes visible again refetches the
        // user.
        if (!hidden && mPresenter != null && mPresenter.isViewAttached()) mPresenter.loadUserInfo();
    }

    @Override
    public void showUserInfo(PublicUserInfoBean userInfo) {
        nameView.setText(userInfo.getNickname());
        phoneView.setText(userInfo.getMobile());
        phoneView.setVisibility(View.VISIBLE);
        // The avatar is loaded cropped to a circle.
        ImageLoaderManager.with(getContext()).asCircle().load(userInfo.getAvatar()).into(avatarView);
    }

    @Override
    public void showNotLogin() {
        // Only the name and phone change here; the avatar view is left as it was.
        nameView.setText(R.string.main_user_click_login);
        phoneView.setVisibility(View.GONE);
    }
}
