/*
 * Picks the user tab's header and the target of the login tap from the login info held by
 * AppUserInfoHelper. No info means a guest; otherwise isVip chooses between the VIP view and the
 * plain view. The info is read fresh on every call, so updateUserInfo only needs to run
 * initUserData again.
 */
package com.baijiayun.zywx.module_main.mvp.presenter;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.module_main.mvp.contract.UserMainContract;

/**
 * Presenter of the user tab: shows the header for a guest, a VIP or a plain member from the stored
 * login info.
 */
public class UserMainPresenter extends UserMainContract.IUserMainPresenter {
    private final UserMainContract.IUserMainView mUserView;

    /**
     * Stores the same view in the inherited mView and in mUserView, which is the field the methods
     * here call.
     */
    public UserMainPresenter(UserMainContract.IUserMainView view) {
        this.mView = view;
        this.mUserView = view;
    }

    @Override
    public void initUserData() {
        UserLoginBean userInfo = AppUserInfoHelper.getInstance().getUserInfo();
        // Null info is the only test for a guest. isVip runs only after that test, so it is never
        // called on null.
        if (userInfo == null) {
            mUserView.showNoLoginView();
        } else if (userInfo.isVip()) {
            mUserView.showVipView(userInfo);
        } else {
            mUserView.showNoneVipView(userInfo);
        }
    }

    /**
     * A guest goes to login, a logged-in user to his profile.
     */
    @Override
    public void handleLoginClick() {
        // Checks the stored info again instead of caching the guest state, so a login made after
        // initUserData is seen.
        if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
            mUserView.jumpToLogin();
        } else {
            mUserView.jumpToUserInfoActivity();
        }
    }

    /**
     * Shows the stored login info again, e.g. after a VIP purchase changed it.
     */
    @Override
    public void updateUserInfo() {
        initUserData();
    }
}
