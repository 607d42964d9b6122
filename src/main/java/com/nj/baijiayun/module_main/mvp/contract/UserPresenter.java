/*
 * Presenter contract that the user tab calls on load and again when it is reshown.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class UserPresenter extends BasePresenter<UserView> {
    public abstract void loadUserInfo();
}
