/*
 * Share template reply: a BaseResult whose data is a list of ShareTemplateBean, null when the
 * server sends none.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.bean.ShareTemplateBean;

import java.util.List;

public class ShareTemplateResponse extends BaseResult<List<ShareTemplateBean>> {
}
