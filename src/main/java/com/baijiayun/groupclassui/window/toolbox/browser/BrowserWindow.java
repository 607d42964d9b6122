/*
 * Shows a floating titled window holding a WebView browser, through which a teacher can publish a
 * page to the live room. The constructor runs initUi, then initListener, then subscribe. initUi
 * finds the views and configures the WebView, attaching BrowserWebViewClient, which writes back
 * currentUrl and etUrl. initListener handles close, refresh, address entry and the publish toggle,
 * and those handlers send LPWebPageInfoModel requests to the tool-box view model. subscribe
 * updates the teacher's controls from the room's web-page info. Non-teachers only load the page
 * already open when the window is created. onDestroy disposes the subscription and tears down the
 * WebView.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BrowserWindow extends BaseTitledWindow {
    final String TAG = BrowserWindow.class.getCanonicalName();
    /**
     * etUrl, webView and currentUrl are package-private so BrowserWebViewClient can update them.
     */
    EditText etUrl;
    ImageView ivRefresh;
    private LinearLayout flSearch;
    WebView webView;
    private FrameLayout flPublish;
    Button btnPublish;
    String currentUrl;
    private TextView tvTips;
    /**
     * Local publish flag flipped by the publish button before the room confirms the change. The
     * close button reads it to choose between the close dialog and a direct close.
     */
    private boolean isPublished;
    private CompositeDisposable disposables;
    private boolean isFirstLoad = true;

    public BrowserWindow(Context context) {
        super(context);
        setAllowTouch(true);
        // Order matters: initListener and subscribe use views that initUi looks up.
        initUi(context);
        initListener(context);
        subscribe(context);
    }

    private void initListener(Context context) {
        // Only teachers can close. While published, the close is routed through the
        // CloseBrowserDialog event. Otherwise the window-open event is set to false and a status 0
        // request is sent to the room.
        ivClose.setOnClickListener(v -> {
            if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
                return;
            if (isPublished) {
                iRouter.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
            } else {
                iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
                LPWebPageInfoModel webPageInfoModel = new LPWebPageInfoModel();
                webPageInfoModel.status = 0;
                iRouter.getLiveRoom().getToolBoxVM().requestOpenWebPage(webPageInfoModel);
            }
        });
        // Refresh loads whatever is typed in the field, not currentUrl.
        ivRefresh.setOnClickListener(v -> openUrl(etUrl.getText().toString().trim()));
        etUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Publish state only changes for non-empty text. Text equal to the button's
                // current label disables the button, and any other non-empty text re-enables it.
                // Empty text leaves the state unchanged.
                if (btnPublish.isEnabled() && !TextUtils.isEmpty(s) && s.toString().equals(btnPublish.getText().toString()))
                    btnPublish.setEnabled(false);
                else if (!btnPublish.isEnabled() && !TextUtils.isEmpty(s) && !s.toString().equals(btnPublish.getText().toString()))
                    btnPublish.setEnabled(true);
            }
        });
        etUrl.setOnEditorActionListener((view, actionId, event) -> {
            // Only the Go action is handled; returning false for other actions lets the IME apply
            // its default behaviour.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                openUrl(view.getText().toString().trim());
                Utils.hideSoftInput(etUrl, context);
                return true;
            } else {
                return false;
            }
        });
        btnPublish.setOnClickListener(v -> {
            // The room's current model is reused when present, so fields other than status and url
            // carry over; otherwise a fresh model is built.
            LPWebPageInfoModel webPageInfoModel = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
            if (webPageInfoModel == null) {
                webPageInfoModel = new LPWebPageInfoModel();
            }
            if (isPublished) {
                webPageInfoModel.status = 0;
                isPublished = false;
            } else {
                webPageInfoModel.status = 1;
                String url = etUrl.getText().toString().trim();
                webPageInfoModel.url = !(url.startsWith("http://") || url.startsWith("https://")) ? "https://" + url : url;
                isPublished = true;
            }
            // The button label is not changed here; it is updated when the room echoes the new
            // state through subscribe.
            iRouter.getLiveRoom().getToolBoxVM().requestOpenWebPage(webPageInfoModel);
            LPLogger.d(TAG, "requestOpen : " + webPageInfoModel.url);
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUi(Context context) {
        ivRefresh = (ImageView) $.id(R.id.window_publish_browser_iv_refresh).view();
        flSearch = (LinearLayout) $.id(R.id.window_publish_browser_layout_search).view();
        webView = (WebView) $.id(R.id.window_publish_browser_web_view).view();
        flPublish = (FrameLayout) $.id(R.id.window_publish_browser_layout_publish).view();
        btnPublish = (Button) $.id(R.id.window_publish_browser_btn_publish).view();
        tvTips = (TextView) $.id(R.id.window_publish_browser_tv_tips).view();
        etUrl = (EditText) $.id(R.id.window_publish_browser_et_url).view();
        // JavaScript is on, and on API 21+ mixed content uses compatibility mode, so HTTPS pages
        // may still load some HTTP resources.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // A desktop-style agent gets "Mobile" inserted. For example, "... Chrome/70 Safari/537.36"
        // becomes "... Chrome/70 Mobile Safari/537.36", which asks sites for mobile layouts.
        if (!userAgent.contains("Mobile")) {
            userAgent = userAgent.replace("Safari", "Mobile Safari");
            webView.getSettings().setUserAgentString(userAgent);
        }
        webView.setWebViewClient(new BrowserWebViewClient(this, context));
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_browser_search);
        // setCompoundDrawables uses the drawable's own bounds, so a 13dp square must be set
        // explicitly or the icon is not drawn.
        drawable.setBounds(0, 0, DisplayUtils.dip2px(context, 13), DisplayUtils.dip2px(context, 13));
        etUrl.setCompoundDrawables(drawable, null, null, null);
        showScaleIcon(false);
        rlTitleContainer.setBackgroundColor(Color.parseColor("#339b9b9b"));
        // Teachers get the close button, search bar and publish bar. Other users keep the layout's
        // default visibility for those bars and have no close button.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showClose(true);
            flSearch.setVisibility(View.VISIBLE);
            flPublish.setVisibility(View.VISIBLE);
        } else {
            showClose(false);
        }
        this.title(context.getString(R.string.interactive_class_browser_title));
        // Non-teachers open the page already published when the window is created. Later updates
        // in subscribe apply only to teachers.
        if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            LPWebPageInfoModel webPageInfoModel = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
            if (webPageInfoModel != null) {
                openUrl(webPageInfoModel.url);
            }
        }

    }

    private void openUrl(String webUrl) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(webUrl)) return;
        if (webView.getVisibility() == View.GONE) {
            webView.setVisibility(View.VISIBLE);
        }
        // Applies the same scheme prefixing as the publish button.
        webUrl = !(webUrl.startsWith("http://") || webUrl.startsWith("https://")) ? "https://" + webUrl : webUrl;
        webView.loadUrl(webUrl);
    }

    @SuppressLint("SetTextI18n")
    private void subscribe(Context context) {
        disposables = new CompositeDisposable();
        // Updates are observed on the main thread before the views are touched.
        // Only teacher state changes.
        Disposable disposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(infoModel -> {
                    // When the page is open, the button offers take-back, the URL is loaded, and
                    // the search bar and tips are hidden. When the page is closed, loading stops
                    // and both are shown again.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        btnPublish.setText(infoModel.isOpenStatus() ?
                                context.getString(R.string.interactive_class_browser_take_back) :
                                context.getString(R.string.interactive_class_browser_publish));
                        if (infoModel.isOpenStatus()) {
                            openUrl(infoModel.url);
                            flSearch.setVisibility(View.GONE);
                            tvTips.setVisibility(View.GONE);
                        } else {
                            isFirstLoad = true;
                            webView.stopLoading();
                            flSearch.setVisibility(View.VISIBLE);
                            tvTips.setVisibility(View.VISIBLE);
                        }
                    }
                });
        disposables.add(disposable);

    }

    @Override
    protected View onCreateContentView(Context context) {
        // Because a root is passed, inflate attaches the layout to rlContentContainer and returns
        // that container, not the layout's own root view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.window_publish_browser, rlContentContainer);
        return rootView;
    }

    @Override
    protected View onCreateFooterView(Context context) {
        // The window has no footer.
        return null;
    }

    @Override
    protected View onCreateTopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposables is checked for null because it is only created in subscribe.
        if (disposables != null) {
            disposables.dispose();
        }
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), and this assumes it still
            // has a parent. Setting it to null makes a repeated onDestroy skip this block.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }
}
