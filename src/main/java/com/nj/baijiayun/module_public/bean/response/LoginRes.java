/*
 * Login reply: a BaseResult whose data is the PublicUserInfoBean of the user who logged in.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;

public class LoginRes extends BaseResult<PublicUserInfoBean> {
}
