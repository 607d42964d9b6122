/*
 * Request observer for ProtocolActivity: on success it renders the response's HTML into the
 * activity's detailView through RichText, and on failure it shows the error message as a toast.
 */
package com.nj.baijiayun.module_public.ui;

import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.bean.response.ProtocolResponse;
import com.zzhoujay.richtext.RichText;

/**
 * Shows the protocol text (HTML) in the page; a failure is shown as a toast.
 */
class ProtocolContentObserver extends SimpleResultObserver<ProtocolResponse> {
    final ProtocolActivity activity;

    ProtocolContentObserver(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ProtocolResponse result) {
        // Null data is rendered as an empty string instead of being passed on to RichText.
        RichText.fromHtml(result.getData() == null ? "" : result.getData()).into(activity.detailView);
    }

    @Override
    public void onFailure(Exception error) {
        activity.showToastMsg(error.getMessage());
    }
}
