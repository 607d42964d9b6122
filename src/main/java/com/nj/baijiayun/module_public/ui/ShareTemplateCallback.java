/*
 * Puts the template list from the server into ShareImgActivity's banner and starts it. On failure
 * the exception message is shown as a toast. The banner's image loader then renders each
 * ShareTemplateBean in the list.
 */
package com.nj.baijiayun.module_public.ui;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.bean.response.ShareTemplateResponse;

class ShareTemplateCallback extends SimpleResultObserver<ShareTemplateResponse> {
    final ShareImgActivity activity;

    ShareTemplateCallback(ShareImgActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onSuccess(ShareTemplateResponse data) {
        this.activity.bannerView.setImages(data.getData());
        this.activity.bannerView.start();
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtil.show(this.activity.getActivity(), e.getMessage());
    }

    @Override
    public void onFinish() {
    }
}
