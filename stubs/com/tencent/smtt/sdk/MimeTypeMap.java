/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

public class MimeTypeMap {
    private static final MimeTypeMap INSTANCE = new MimeTypeMap();

    public static MimeTypeMap getSingleton() {
        return INSTANCE;
    }

    public static String getFileExtensionFromUrl(String url) {
        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public String getMimeTypeFromExtension(String extension) {
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
