package com.nj.baijiayun.module_public.temple;

import com.nj.baijiayun.module_common.base.BaseResult;

import android.support.annotation.Keep;

/**
 * 描述：用于公共分页
 */
@Keep
public class BaseListPageResponse <T> extends BaseResult<BaseListPageWrapperBean<T>> {
}
