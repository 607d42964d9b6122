/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

/**
 * The X5 settings, kept in the platform WebView's settings.
 */
public class WebSettings {
    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    /**
     * The platform engine dropped the application cache (API 33); pages use the HTTP cache,
     * which this turns to "cache first" when enabled.
     */
    public void setAppCacheEnabled(boolean flag) {
        // Passing false sets LOAD_NO_CACHE, so it also replaces any cache mode set earlier; the X5
        // app-cache switch leaves the cache mode alone.
        settings.setCacheMode(flag ? android.webkit.WebSettings.LOAD_DEFAULT : android.webkit.WebSettings.LOAD_NO_CACHE);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }
}
