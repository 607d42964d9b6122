/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, a fork on the X5 web view; not
 * served by Maven Central): page script and Java call each other's named handlers through a
 * JavaScript interface of the web view. Only the members the app calls.
 */
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Puts the bridge script into each loaded page.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
