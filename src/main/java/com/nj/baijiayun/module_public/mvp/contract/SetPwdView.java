/*
 * View contract for setting a password: supplies the password and SMS code, and is told when
 * saving succeeds.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;

public interface SetPwdView extends BaseView {
    String getPwd();

    String getSmsCode();

    /**
     * Called once the password is saved.
     */
    void pwdSaved();
}
