/*
 * Hosts the browser window's WebView callbacks and writes page results back into the owning
 * BrowserWindow's package-private fields. When a page finishes, its URL is stored in currentUrl
 * and shown in etUrl. Any SSL error cancels the load. Every navigation request is consumed here
 * rather than by the WebView: URLs starting with "http" are reloaded in the same WebView, and any
 * other scheme is handed to the system as an ACTION_VIEW intent. The window must have created
 * etUrl and webView before this client is attached.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    /**
     * Shared owner: its TAG, currentUrl, etUrl and webView are read and written directly.
     */
    final BrowserWindow browserWindow;
    final Context context;

    BrowserWebViewClient(BrowserWindow browserWindow, Context context) {
        this.browserWindow = browserWindow;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(browserWindow.TAG, "onPageFinished: " + url);
        // currentUrl is set before the text update, so it stays current even if updating the
        // address field throws.
        browserWindow.currentUrl = url;
        try {
            browserWindow.etUrl.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(browserWindow.TAG, "onPageFinished : " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate problem stops the load with no prompt, so such pages never render.
        handler.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d(browserWindow.TAG, "shouldOverrideUrlLoading: " + request.getUrl().toString());
        try {
            if (!request.getUrl().toString().startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                context.startActivity(intent);
                return true;
            }
            browserWindow.webView.loadUrl(request.getUrl().toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(browserWindow.TAG, "shouldOverrideUrlLoading: " + e.getLocalizedMessage());
        }
        return true;
    }
}
