/*
 * View contract that the user tab implements: show a user's details or the logged-out state.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;

public interface UserView extends BaseView {
    void showUserInfo(PublicUserInfoBean userInfo);

    void showNotLogin();
}
