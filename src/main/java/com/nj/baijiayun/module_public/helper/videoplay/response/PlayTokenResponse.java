/*
 * Response wrapper whose payload is parsed as a PlayTokenBean.
 */
package com.nj.baijiayun.module_public.helper.videoplay.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.helper.videoplay.PlayTokenBean;

public class PlayTokenResponse extends BaseResult<PlayTokenBean> {
}
