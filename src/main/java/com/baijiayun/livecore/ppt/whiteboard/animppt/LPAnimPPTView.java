/*
 * WebView that hosts the animated PPT page and carries messages both ways. Native commands are
 * built as small JSON objects and sent through callJS, which posts an AnimPPTJsCallTask to run on
 * the view's thread. The page calls send on the bridge object, which hands the text to the
 * presenter. The presenter reports back through the router listener methods: page change start and
 * finish are posted to the view's thread, while max page and page size go straight to the
 * registered listener on the calling thread.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.LPLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTView extends WebView implements LPAnimPPTContract$View, LPAnimPPTRouterListener {
    /**
     * Set only by the LiveRoom constructor and nulled by destroy, so methods that use it depend on
     * that constructor and must not run after destroy.
     */
    private LPAnimPPTContract$Presenter presenter;
    boolean isFinished = false;
    /**
     * While true, the prev and next page and step commands are ignored; goto_page, fit_change and
     * size_change still go through.
     */
    private boolean isPPTCanState = false;

    LPAnimPPTRouterCallbackListener listener;
    private boolean zoomEnable = false;

    public LPAnimPPTView(Context context, LiveRoom liveRoom) {
        super(context);
        // The presenter is created before init registers this view as the bridge, so calls to send
        // from the page find it in place.
        presenter = new LPAnimPPTPresenter(this, liveRoom);
        init();
    }

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    String generateErrorHTML(int code, String message) {
        // Puts the code and message into one heading; the \n renders as a space in HTML, not as a
        // line break.
        String html = "<html><body><h1>" + "ERROR CODE : " + code + ",   " + message + "\n please try again or switch to static PPT." + "</h1></body></html>";
        return html;
    }

    @Override
    public void callJS(String data) {
        LPLogger.d("h5 <-" + data);
        // Posting defers loadUrl to the view's thread, since callers such as the bridge may run on
        // another thread.
        this.post(new AnimPPTJsCallTask(this, data));
    }

    @Override
    public void destroy() {
        // Clearing listener afterwards means page change tasks still queued find it null and skip
        // their callback.
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
    }

    public void fitChange(int pageFit) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "fit_change");
            jsonObject.put("value", pageFit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void gotoPage(int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "goto_page");
            jsonObject.put("page", pageIndex);
            // Step 0 opens the page at its first animation step.
            jsonObject.put("step", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object to page scripts as bridge; only send is annotated
        // @JavascriptInterface, so it is the only method page scripts can call.
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // A fixed 100 percent text zoom stops the system font size from rescaling slide text.
        getSettings().setTextZoom(100);

        String appCacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCacheDir);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load bypass the cache even though the app cache is configured
        // above.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content on API 21 and
            // later.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebChromeClient(new AnimPPTChromeClient(this));

        // Remote debugging of the page is enabled only for debuggable builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19 && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setWebViewClient(new AnimPPTWebViewClient(this));
    }

    @Override
    public void nextPage() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void nextStep() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void onMaxPageChanged(int maxPage, boolean finalStep, boolean isAnimPage) {
        if (listener != null) {
            listener.onAnimMaxPageChanged(maxPage, finalStep, isAnimPage);
        }
    }

    @Override
    public void onPageChangeFinish(int page, int step, int totalStep, boolean prevPage, boolean nextPage, boolean prevStep, boolean nextStep, boolean manual) {
        // Posted rather than called directly so the listener runs on the view's thread.
        this.post(new AnimPPTPageChangeFinishTask(this, page, step, totalStep, prevPage, nextPage, prevStep, nextStep, manual));
    }

    @Override
    public void onPageChangeStart(boolean prevStep) {
        this.post(new AnimPPTPageChangeStartTask(this, prevStep));
    }

    @Override
    public void onPageSize(int width, int height) {
        if (listener != null) {
            listener.onAnimPageSize(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom off, any event with exactly two pointers is consumed here, so the WebView
        // never receives a pinch gesture.
        if (!zoomEnable && event.getPointerCount() == 2) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void prevPage() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void prevStep() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }


    @JavascriptInterface
    public void send(String data) {
        LPLogger.d("h5 ->" + data);
        // Null or empty messages from the page are dropped before they reach the presenter.
        if (!TextUtils.isEmpty(data)) {
            presenter.onJSCallBack(data);
        }
    }

    public void setPPTCanState(boolean canState) {
        this.isPPTCanState = canState;
    }

    public void setPPTPresenter(LPAnimPPTReceivePresenter presenter) {
        // Passes the receive presenter on to this view's own presenter, which exists only when the
        // LiveRoom constructor was used.
        this.presenter.setPPTPresenter(presenter);
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void sizeChange() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Tells the page its size changed; no dimensions are included, so the page must
            // measure itself.
            jsonObject.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }
}
