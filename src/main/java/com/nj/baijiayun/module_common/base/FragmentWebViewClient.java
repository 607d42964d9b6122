/*
 * Bridge web view client that drives the owning BaseWebViewFragment through a page's load.
 * onPageStarted shows the progress bars and the web view and hides the error view. onPageFinished
 * marks the page finished, lets images load and calls onPageLoaded. Both onReceivedError overloads
 * switch to the error view for a small set of error codes, and failures on localhost URLs never
 * do.
 */
package com.nj.baijiayun.module_common.base;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

class FragmentWebViewClient extends BridgeWebViewClient {
    final BaseWebViewFragment fragment;

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.pageFinished = true;
        // Lifts the network image block set in initWebSettings so the page's images can load.
        fragment.webView.getSettings().setBlockNetworkImage(false);
        if (!fragment.webView.getSettings().getLoadsImagesAutomatically()) {
            fragment.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // onPageLoaded runs before super.onPageFinished, so subclass hooks run ahead of the bridge
        // client's own finish handling.
        fragment.onPageLoaded();
        super.onPageFinished(view, url);
        // Restores a view that was set GONE elsewhere; the INVISIBLE state set by showError is
        // undone by onPageStarted instead.
        if (view.getVisibility() == View.GONE)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.showProgressBars();
        fragment.errorView.setVisibility(View.INVISIBLE);
        // Undoes showError so that a new load is visible.
        fragment.webView.setVisibility(View.VISIBLE);
    }

    FragmentWebViewClient(BaseWebViewFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The request-based overload acts only from Android M on; below M, the title check in
        // FragmentChromeClient handles load errors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Subresource and localhost failures never show the error view.
            if (!request.isForMainFrame() || fragment.isLocalUrl(request.getUrl().toString())) return;
            // Only codes -2, -6 and -8 show the error view; any other code leaves the page as it
            // is.
            switch (error.getErrorCode()) {
                case -2:
                case -6:
                case -8:
                    fragment.showError();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Legacy overload with no main-frame filter and no version check, so any matching failure
        // outside localhost shows the error view.
        if (fragment.isLocalUrl(failingUrl)) return;
        switch (errorCode) {
            case -2:
            case -6:
            case -8:
                fragment.showError();
                break;
            default:
                break;
        }

    }
}
