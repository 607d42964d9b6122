/*
 * Response wrapper whose payload is parsed as a OneToOneTokenWrapper.
 */
package com.nj.baijiayun.module_public.helper.videoplay.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.helper.videoplay.OneToOneTokenWrapper;

public class OneToOneTokenResponse extends BaseResult<OneToOneTokenWrapper> {
}
