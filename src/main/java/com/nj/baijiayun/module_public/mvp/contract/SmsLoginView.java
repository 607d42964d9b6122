/*
 * View contract of the SMS login: the entered phone and code, and stopping the countdown.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;

public interface SmsLoginView extends BaseView {
    String getPhone();

    String getCode();

    void stopCountDown();
}
