/*
 * View contract for the reset: the three entered values, plus endCountDown to stop the code timer.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;

public interface ResetPwdView extends BaseView {
    String getPhone();

    String getCodeStr();

    String getNewPwd();

    void endCountDown();
}
