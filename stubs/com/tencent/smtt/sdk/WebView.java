/*
 * Stand-in for the Tencent X5 web engine (com.tencent.smtt, tbssdk: native code, not served by
 * Maven Central). It hands on to the platform android.webkit.WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Like the X5 WebView, a frame around the engine's view (here android.webkit.WebView).
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    /**
     * X5 declares a plain View return type here, while this returns the platform WebView type.
     */
    public android.webkit.WebView getView() {
        return view;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public void reload() {
        view.reload();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    /**
     * X5 takes its own ValueCallback type here; this takes the platform one.
     */
    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        view.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void destroy() {
        view.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        final WebView self = this;
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView v, String url) {
                client.onLoadResource(self, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
                client.onReceivedError(self, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                client.onReceivedError(self, new WebResourceRequest(request.getUrl(), request.isForMainFrame(), request.getMethod()),
                        new WebResourceError(error.getErrorCode(), String.valueOf(error.getDescription())));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(self, new WebResourceRequest(request.getUrl(), request.isForMainFrame(), request.getMethod()),
                        new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(), response.getReasonPhrase()));
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        final WebView self = this;
        view.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                client.onReceivedTitle(self, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
                return client.onShowFileChooser(self, callback, params);
            }
        });
    }
}
