/*
 * Handles the QR code response for ShareImgActivity. The Base64 string is stored on the activity,
 * then decoded into bytes that Glide draws, with 6dp rounded corners, into the activity's QR image
 * view. Failure and finish are ignored, so the view stays empty on error.
 */
package com.nj.baijiayun.module_public.ui;

import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.imageloader.transform.RoundedCornersTransform;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.bean.response.QrCodeImgResponse;

class QrCodeCallback extends SimpleResultObserver<QrCodeImgResponse> {
    final ShareImgActivity activity;

    QrCodeCallback(ShareImgActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onSuccess(QrCodeImgResponse data) {
        // The string must contain a comma, otherwise split yields one element and index 1 throws.
        // Flag 0 is Base64.DEFAULT.
        this.activity.qrBase64 = data.getData().getBase64();
        // the payload after the first comma is the Base64 image data
        Glide.with(this.activity.getActivity()).load(Base64.decode(this.activity.qrBase64.split(",")[1], 0)).apply(new RequestOptions().transform(new RoundedCornersTransform(DensityUtils.dp2px(6.0f), 0, RoundedCornersTransform.CornerType.ALL))).into(this.activity.qrCodeImage);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
