/*
 * Empty view contract; the login presenter uses only BaseView methods such as showToastMsg.
 */
package com.nj.baijiayun.module_public.mvp.login;

import com.nj.baijiayun.module_common.mvp.BaseView;

public interface LoginView extends BaseView {
}
