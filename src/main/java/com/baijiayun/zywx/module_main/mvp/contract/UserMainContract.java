/*
 * MVP contract for the "my page" fragment. The presenter loads or refreshes user data, and the
 * view switches among logged-out, VIP and non-VIP headers or jumps to the login or user info page.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;

public interface UserMainContract {

    interface IUserMainView extends BaseView {
        /**
         * 未登录视图
         */
        void showNoLoginView();

        /**
         * vip 视图
         */
        void showVipView(UserLoginBean userLoginBean);

        /**
         * 未成为vip视图
         */
        void showNoneVipView(UserLoginBean userLoginBean);

        /**
         * 跳转到登录页面
         */
        @Override
        void jumpToLogin();

        /**
         * 跳转至用户信息页面
         */
        void jumpToUserInfoActivity();
    }

    /**
     * Extends IBasePresenter with no type arguments, unlike the other contracts.
     */
    abstract class IUserMainPresenter extends IBasePresenter {
        public abstract void initUserData();

        public abstract void handleLoginClick();

        /**
         * UserMainFragment calls this when an order message reports action 333 with shop type 5.
         */
        public abstract void updateUserInfo();
    }
}
