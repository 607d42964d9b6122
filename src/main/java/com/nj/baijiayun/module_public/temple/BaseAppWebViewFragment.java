/*
 * Adds app actions to the common web view fragment. initListener subscribes to two bus events that
 * reload the page and registers the functionInAndroid handler, whose JSON goes through
 * handleAction to pay or upload. Uploads keep the results of the current batch in uploadResults,
 * and isUploadFinished compares that count with expectedUploads.
 */
package com.nj.baijiayun.module_public.temple;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.rxlife.RxLifeHelper;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.BaseWebViewFragment;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.utils.ImagePartHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * A web page of the app: reloads when the login changes ("login_status_change") or on
 * "web_reload", and carries out the page's actions sent to the JS handler "functionInAndroid":
 * "pay" opens the order page (afterwards the page hears "functionInJs"), "upload" uploads the file
 * params.file_url under params.name (the results go to "functionInJs" once params.num are done).
 */
public class BaseAppWebViewFragment extends BaseWebViewFragment {
    /**
     * Results of the current batch, keyed by the name the page gives each file; insertion order is
     * kept, and a repeated name replaces its entry and counts only once.
     */
    final Map<String, String> uploadResults = new LinkedHashMap<>();
    /**
     * The number of files the page announced for the batch; it is 1 until an upload sets it from
     * params.num.
     */
    private int expectedUploads = 1;

    /**
     * The page to show; by default the bundle's "url".
     */
    public String getUrl() {
        return url;
    }

    /**
     * A web page has no presenter to inject.
     */
    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    public void loadUrl() {
        String page = getUrl();
        // A null from getUrl keeps whatever url is already set before the base class loads the
        // page.
        if (page != null) url = page;
        super.loadUrl();
    }

    @Override
    public void initListener() {
        super.initListener();
        EventBusHelper.get().with("login_status_change", Boolean.class).observe(this, new LoginStatusObserver(this));
        EventBusHelper.get().with("web_reload", Boolean.class).observe(this, new LoadUrlObserver(this));
        getWebView().registerHandler("functionInAndroid", (data, function) -> handleAction(data));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    void handleAction(String json) {
        JsActionDataBean action = GsonHelper.getGson().fromJson(json, JsActionDataBean.class);
        // Input that parses to null is dropped, and actions other than pay and upload are ignored.
        if (action == null) return;
        if (action.isPay()) {
            pay(action.getParams());
        } else if ("upload".equals(action.getName())) {
            upload(action.getParams());
        }
    }

    private void pay(JsActionDataBean.Params params) {
        // The bus keeps its last value; clear an earlier result so only this payment counts.
        EventBusHelper.get().with("pay_success", Boolean.class).setValue(null);
        EventBusHelper.get().with("pay_success", Boolean.class).observe(this, new CourseBuyObserver(this, params.getId()));
        Bundle bundle = new Bundle();
        // A shopId of 0 falls back to the course id: shopId 0 with id 42 sends shop_id 42, while
        // shopId 7 sends 7.
        bundle.putInt("shop_id", params.getShopId() != 0 ? params.getShopId() : params.getId());
        bundle.putInt("shop_type", 1);
        bundle.putInt("num", params.getNum());
        bundle.putString("orderNumber", params.getOrderNumber());
        bundle.putString("payType", params.getPayType());
        ARouter.getInstance().build("/order/again").with(bundle).navigation(getActivity());
    }

    private void upload(JsActionDataBean.Params params) {
        // A finished batch is cleared before the new file starts, while an unfinished one keeps
        // collecting: after 3 of 3 results the map is emptied, after 1 of 3 it grows.
        if (isUploadFinished()) uploadResults.clear();
        // Each upload resets the expected count from its own params, so the most recent call
        // decides when the batch is done.
        expectedUploads = params.getNum();
        showLoadV();
        // The request runs on the io scheduler and is bound to this fragment's lifecycle, and the
        // callback gets the page's name for this file.
        HttpClient.getInstance().getRetrofit().create(CouponApi.class)
                .uploadFile(ImagePartHelper.createImagePart(new File(params.getFileUrl())))
                .subscribeOn(Schedulers.io())
                .as(RxLifeHelper.bindLifecycle(this))
                .subscribe(new UploadCallback(this, params.getName2()));
    }

    void addUploadResult(String key, String result) {
        uploadResults.put(key, result);
    }

    boolean isUploadFinished() {
        // Because it uses >=, results beyond num still count as finished; with the default of 1, a
        // single result finishes a batch.
        return uploadResults.size() >= expectedUploads;
    }
}
