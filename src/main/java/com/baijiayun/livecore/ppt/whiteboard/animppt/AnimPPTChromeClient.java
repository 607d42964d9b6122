/*
 * Chrome client for the PPT WebView. It keeps the view and hands progress updates unchanged to the
 * default handler.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AnimPPTChromeClient extends WebChromeClient {
    final LPAnimPPTView view;

    AnimPPTChromeClient(LPAnimPPTView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
