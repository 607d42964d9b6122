/*
 * WebView that hosts the animated PPT page and connects it to native code. It registers itself as
 * the JavaScript object bridge. The page's send calls go to the presenter. The presenter's replies
 * and this view's own commands (page, step, fit and size changes) are built as JSON and posted
 * through callJS, which calls bridge.receive in the page. Page change events reach the router
 * listener through posted runnables, and the other listener callbacks reach it directly. Each
 * callback is skipped when no listener is set.
 */
package com.baijiayun.playback.ppt.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.log.BJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTView extends WebView implements LPAnimPPTContract.View, LPAnimPPTRouterListener {
    private LPAnimPPTContract.Presenter presenter;
    LPAnimPPTRouterCallbackListener listener;

    public LPAnimPPTView(Context context) {
        this(context, null, 0);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter is created here and stays until destroy clears it.
        presenter = new LPAnimPPTPresenterImpl(this);
        init();
    }

    private String generateErrorHTML(int code, String msg) {
        return "<html><body><h1>" + "ERROR CODE : " + code + ",   " + msg + "\n please try again or switch to static PPT." + "</h1></body></html>";
    }

    @Override
    public void callJS(final String json) {
        BJLog.d("h5 <-" + json);
        // The presenter runs on the WebView's JavaBridge thread, which calls send, while loadUrl
        // must run on the UI thread. Posting moves the call there and keeps messages in the order
        // they were sent.
        post(new JsReceiveRunnable(this, json));
    }

    @Override
    public void destroy() {
        // Once presenter is null, send and setPBRoom must not be called again.
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
    }

    /**
     * Sends {"name":"fit_change","value":type}. The type is passed on unchecked.
     */
    public void fitChange(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "fit_change");
            json.put("value", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(json.toString());
    }

    @Override
    public void gotoPage(int page, int step) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "goto_page");
            json.put("page", page);
            json.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(json.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object to page scripts as bridge. Only its @JavascriptInterface method send
        // can be called from the page.
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        getSettings().setTextZoom(100);
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(0);
        }
        setWebChromeClient(new AnimPPTChromeClient(this));
        // Remote inspection of the page is turned on only for debuggable builds on API 19 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        setWebViewClient(new AnimPPTWebViewClient(this));
    }

    @Override
    public void nextPage() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "next_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(json.toString());
    }

    @Override
    public void nextStep() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "next_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(json.toString());
    }

    @Override
    public void onLoadFinish() {
        if (listener != null) {
            listener.onLoadFinish();
        }
    }

    @Override
    public void onMaxPageChanged(int maxPage, boolean hasNextPage, boolean hasPrevPage) {
        if (listener != null) {
            listener.onAnimMaxPageChanged(maxPage, hasNextPage, hasPrevPage);
        }
    }

    @Override
    public void onPageChangeFinish(LPAnimChangeModel model) {
        // Posting delivers page change events to the listener on the UI thread.
        post(new PageChangeFinishRunnable(this, model));
    }

    @Override
    public void onPageChangeStart(boolean isStepChange) {
        post(new PageChangeStartRunnable(this, isStepChange));
    }

    @Override
    public void onPageSize(int width, int height) {
        if (listener != null) {
            listener.onAnimPageSize(width, height);
        }
    }

    @Override
    public void prevPage() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "prev_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(json.toString());
    }

    @Override
    public void prevStep() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "prev_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(json.toString());
    }

    @JavascriptInterface
    public void send(String json) {
        BJLog.d("h5 ->" + json);
        if (!TextUtils.isEmpty(json)) {
            presenter.onJSCallBack(json);
        }
    }

    public void setPBRoom(PBRoom PBRoom) {
        presenter.setPBRoom(PBRoom);
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void sizeChange() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(json.toString());
    }
}
