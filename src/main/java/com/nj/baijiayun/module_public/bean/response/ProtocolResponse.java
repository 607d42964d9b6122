/*
 * Reply whose data is a plain string holding the protocol text.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResult;


public class ProtocolResponse extends BaseResult<String> {
}
