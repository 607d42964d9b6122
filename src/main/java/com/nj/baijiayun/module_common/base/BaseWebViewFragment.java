/*
 * Shows one web page inside a bridge-capable web view, loaded either from a url or from raw HTML
 * data read from the fragment's arguments. initView finds the views, applies the settings and
 * starts the load. bindListeners attaches FragmentWebViewClient and FragmentChromeClient, which
 * call back into the package-visible fields and helpers here to drive the progress bars, the error
 * view and image loading. The error view also acts as a retry button. Subclasses can hook
 * onPageLoaded and a title listener, and a file chooser result comes back through
 * onActivityResult.
 */
package com.nj.baijiayun.module_common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.widget.AppWebChromeClient;
import com.nj.baijiayun.module_common.widget.AppWebView;
import com.nj.baijiayun.module_common.widget.FileChooserUtils;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseWebViewFragment extends BaseAppFragment {
    /**
     * onActivityResult matches this request code to route a chooser result to filePathCallback;
     * the field is static and mutable, so a change applies to every instance.
     */
    public static int fileChooserRequestCode = 1111;
    /**
     * When url is non-null, loadUrl uses it and ignores data.
     */
    public String url;
    public String data;
    /**
     * Set true by FragmentWebViewClient.onPageFinished and never reset here, so it stays true
     * after the first finished page.
     */
    public boolean pageFinished;
    AppWebView webView;
    ProgressBar progressBar;
    public View errorView;
    /**
     * Pending chooser callback; onActivityResult either hands it to FileChooserUtils or answers it
     * with null and clears it.
     */
    @SuppressWarnings("rawtypes")
    ValueCallback filePathCallback;
    /**
     * Every bar in this list is shown, hidden and advanced together by the show/hide helpers and
     * FragmentChromeClient.
     */
    List<ProgressBar> progressBars = new ArrayList<>();
    TitleListener titleListener;
    private Action loadAction;

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Network images start blocked; FragmentWebViewClient.onPageFinished lifts the block once
        // a page finishes.
        webSettings.setBlockNetworkImage(true);
        if (loadAction != null) loadAction.call();
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With no arguments, url and data both stay null, and loadUrl then passes null HTML to
        // loadDataWithBaseURL.
        if (bundle == null) return;
        url = bundle.getString("url");
        data = bundle.getString("data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_app_web_view;
    }

    @Override
    protected void initView(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        webView = rootView.findViewById(R.id.appWebView);
        errorView = rootView.findViewById(R.id.ll_error);
        addProgressBar(progressBar);
        // requireNonNull throws if the fragment has no activity; hardware acceleration is turned
        // on for the whole host window.
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Settings are applied before the first load so that JavaScript and the image block take
        // effect for it.
        initWebSettings();
        loadUrl();
    }

    @Override
    public void bindListeners() {
        // Retry reloads the same source, hides the error view and shows the bars again.
        errorView.setOnClickListener(v -> {
            loadUrl();
            errorView.setVisibility(View.INVISIBLE);
            showProgressBars();
        });
        webView.setWebViewClient(new FragmentWebViewClient(this, webView));
        AppWebChromeClient chromeClient = new FragmentChromeClient(this);
        chromeClient.setFileChooserListener(new FileChooserListener(this));
        webView.setWebChromeClient(chromeClient);
    }

    public void loadUrl() {
        if (url != null) webView.loadUrl(url);
        else webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser request code is handled here; any other result goes to super alone.
        if (requestCode == fileChooserRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                FileChooserUtils.handleResult(data, filePathCallback);
            } else {
                // A cancelled pick answers the callback with null, which the web view reads as no
                // file chosen, and the reference is dropped so it is not answered twice.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public AppWebView getWebView() {
        return webView;
    }

    void hideProgressBars() {
        for (int i = 0; i < progressBars.size(); i++) {
            progressBars.get(i).setVisibility(View.GONE);
        }
    }

    public void showError() {
        hideProgressBars();
        // The web view is hidden, not removed, so onPageStarted can show it again on the next
        // load.
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);

    }

    void showProgressBars() {
        for (int i = 0; i < progressBars.size(); i++) {
            progressBars.get(i).setVisibility(View.VISIBLE);
        }
    }

    boolean isLocalUrl(String url) {
        if (url == null) return false;
        return url.startsWith("http://localhost") || url.startsWith("https://localhost");
    }

    public void addProgressBar(ProgressBar progressBar) {
        // Recreates the list if it is null; contains skips a bar that was already added, so adding
        // the same bar twice does not double its updates.
        if (progressBars == null) progressBars = new ArrayList<>();
        if (!progressBars.contains(progressBar))
            progressBars.add(progressBar);
    }

    @Override
    public void onLazyLoad() {

    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Hook called from onPageFinished after images are unblocked; it does nothing here.
     */
    public void onPageLoaded() {

    }


    public interface TitleListener {
        void onTitleReceived(String title);
    }

    public interface Action {
        void call();
    }
}
