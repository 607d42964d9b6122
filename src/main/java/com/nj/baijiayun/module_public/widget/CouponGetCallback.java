/*
 * Handles the reply to a coupon claim for one row of a CouponDialog. On success it shows a toast,
 * copies the server's continue-get flag into the coupon and redraws only that row. On failure it
 * toasts the exception message.
 */
package com.nj.baijiayun.module_public.widget;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.bean.PublicCouponBean;
import com.nj.baijiayun.module_public.bean.response.CouponGetResponse;

class CouponGetCallback extends SimpleResultObserver<CouponGetResponse> {
    final CouponDialog dialog;
    final PublicCouponBean coupon;
    final int position;

    CouponGetCallback(CouponDialog dialog, PublicCouponBean coupon, int position) {
        this.dialog = dialog;
        this.coupon = coupon;
        this.position = position;
    }

    @Override
    public void onSuccess(CouponGetResponse response) {
        ToastUtil.show(dialog.context, "领取成功");
        // Whether the coupon stays claimable comes from the response, not from a local toggle.
        coupon.setIsCanGet(response.getData().getIsContinueGet());
        dialog.adapter.notifyItemChanged(position);
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtil.show(dialog.context, e.getMessage());
    }

    @Override
    public void onStart() {

    }
}
