/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final Uri url;
    private final boolean forMainFrame;
    private final String method;

    public WebResourceRequest(Uri url, boolean forMainFrame, String method) {
        this.url = url;
        this.forMainFrame = forMainFrame;
        this.method = method;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public String getMethod() {
        return method;
    }
}
