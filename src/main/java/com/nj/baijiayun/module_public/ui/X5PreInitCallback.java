/*
 * Receives the X5 core's pre-initialisation callbacks for FilePreViewActivity. Both handlers are
 * empty, so finishing initialisation changes nothing here.
 */
package com.nj.baijiayun.module_public.ui;

import com.tencent.smtt.sdk.QbSdk;

class X5PreInitCallback implements QbSdk.PreInitCallback {
    final FilePreViewActivity activity;

    X5PreInitCallback(FilePreViewActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean b) {
    }
}
