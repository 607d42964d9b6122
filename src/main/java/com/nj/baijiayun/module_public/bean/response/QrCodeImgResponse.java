/*
 * QR code reply: a BaseResult whose data is a QrCodeImgBean.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.bean.QrCodeImgBean;

public class QrCodeImgResponse extends BaseResult<QrCodeImgBean> {
}
