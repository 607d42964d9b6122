/*
 * WebView client for the animated PPT page; it reports load state back to its LPAnimPPTView
 * through the view's isFinished flag and listener.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the animated PPT page inside its view, marks it finished once loaded, and on a load
 * error shows an error page and reports the error to the whiteboard.
 */
class AnimPPTWebViewClient extends WebViewClient {
    final LPAnimPPTView view;

    AnimPPTWebViewClient(LPAnimPPTView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps every navigation inside this WebView.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        view.isFinished = true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The flag is cleared before the error page is loaded in place of the failed one.
        view.isFinished = false;
        webView.loadDataWithBaseURL(null, view.generateErrorHTML(errorCode, description), "text/html", "utf-8", null);
        // The listener is optional; the WebView's error code and description go to it unchanged.
        if (view.listener != null) {
            view.listener.onAnimPageLoadError(errorCode, description);
        }
    }
}
