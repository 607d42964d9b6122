/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
