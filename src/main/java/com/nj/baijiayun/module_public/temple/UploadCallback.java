/*
 * Handles one upload among possibly several started by the web view fragment. Each success stores
 * its data under its key. Once the fragment reports all uploads finished, it closes the loading
 * view and sends the collected results as JSON to the page's "functionInJs" handler.
 */
package com.nj.baijiayun.module_public.temple;

import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.bean.response.PublicUploadRes;

class UploadCallback extends SimpleResultObserver<PublicUploadRes> {
    final BaseAppWebViewFragment fragment;
    final String key;

    UploadCallback(BaseAppWebViewFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(PublicUploadRes result) {
        fragment.addUploadResult(key, result.getData());
        if (fragment.isUploadFinished()) {
            fragment.closeLoadV();
            // Sends the fragment's whole result collection, not just this upload's data, so the
            // page gets every key in one call.
            fragment.getWebView().callHandler("functionInJs", GsonHelper.getGson().toJson(fragment.uploadResults), null);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failure closes the loading view and shows the error, without sending anything to the
        // page.
        fragment.closeLoadV();
        fragment.showToastMsg(e.getMessage());
    }
}
