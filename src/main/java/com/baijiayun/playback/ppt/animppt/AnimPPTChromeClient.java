/*
 * WebChromeClient for the animated PPT WebView; its only override hands progress updates to the
 * default handling.
 */
package com.baijiayun.playback.ppt.animppt;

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
