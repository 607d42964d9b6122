/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * X5 passes its own ValueCallback and FileChooserParams types here.
     */
    public boolean onShowFileChooser(WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }
}
