/*
 * Typed reply of the app config call: a BaseResult whose data is an AppConfigBean.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.bean.AppConfigBean;

public class AppConfigResponse extends BaseResult<AppConfigBean> {
}
