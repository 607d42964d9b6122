/*
 * Holds the app config as a singleton. Reads return an in-memory bean, or else parse the JSON
 * stored under shared prefs "app_config"/"key", or else fall back to a default bean.
 * requestAppConfig fetches a fresh config on an io thread and hands it to an AppConfigObserver
 * bound to this instance. handler holds an AppConfigHandler, and cancelPendingMessages drops its
 * queued what==1 messages.
 */
package com.nj.baijiayun.module_public.utils;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.nj.baijiayun.basic.utils.SharedPrefsUtil;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.bean.AppConfigBean;

import io.reactivex.schedulers.Schedulers;

public class PublicConfig {
    private AppConfigBean cachedConfig;
    private AppConfigBean defaultConfig = new AppConfigBean();

    /**
     * The instance is created once, the first time getInstance runs.
     */
    private static class SingletonHolder {
        static PublicConfig INSTANCE = new PublicConfig();
    }

    public static PublicConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getPriceIco() {
        return loadAppConfig().getPriceIco();
    }

    public static AppConfigBean getAppConfig() {
        return getInstance().loadAppConfig();
    }

    private AppConfigBean loadAppConfig() {
        if (cachedConfig != null)
            return cachedConfig;
        String json = SharedPrefsUtil.getString(BaseApp.getInstance(), "app_config", "key", "");
        AppConfigBean bean = null;
        try {
            bean = GsonHelper.getGson().fromJson(json, AppConfigBean.class);
            // Only a parsed, non-null bean is cached. After an empty or bad JSON string, the prefs
            // are read again on the next call.
            if (bean != null)
                cachedConfig = bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null)
            bean = defaultConfig;
        return bean;
    }

    static void saveAppConfig(AppConfigBean bean) {
        // This write does not touch cachedConfig. Once a bean is cached, later saves are not seen
        // by loadAppConfig in this process.
        SharedPrefsUtil.putString(BaseApp.getInstance(), "app_config", "key", GsonHelper.getGson().toJson(bean));
    }


    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    int cacheExpireMillis = 1000 * 60 * 60;

    public void requestAppConfig() {
        HttpClient.getInstance()
                .getClient()
                .create(CouponApi.class)
                .getAppConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new AppConfigObserver(this));
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new AppConfigHandler(this);


    final void cancelPendingMessages() {
        handler.removeMessages(1);
    }
}
