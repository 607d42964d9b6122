/*
 * Builds and caches one Retrofit client per backend URL and runs requests through it. newInstance
 * reads the URL setting on every call and builds a new client only when the setting differs from
 * the cached one. getService turns a Retrofit interface into a live service. commonRequest
 * subscribes so the network work runs on the io scheduler and the observer is called on the main
 * thread. An interceptor adds the saved user's token to each request, read from AppUserInfoHelper
 * when the request is sent.
 */
package com.baijiayun.basic.libwapper.http;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app backend client: Retrofit services on one OkHttp client, and the common way to run a
 * request (network on io, answer on the main thread). The base URL comes from the system property
 * app.backend.url.
 */
public class HttpManager {
    private static HttpManager sInstance;
    private final Retrofit mRetrofit;

    /**
     * Compared in newInstance to decide whether the cached client still matches the setting.
     */
    private final String mBaseUrl;

    private HttpManager(String baseUrl) {
        mBaseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // the logged-in user's session token goes with every request
                    Request request = chain.request();
                    // Looked up for each request, so a login or logout takes effect on the next
                    // call without a new client.
                    UserLoginBean user = AppUserInfoHelper.getInstance().getUserInfo();
                    if (user != null && user.getToken() != null) {
                        request = request.newBuilder().header("token", user.getToken()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The client of the backend that app.backend.url names now (a new one when the setting changed).
     */
    public static HttpManager newInstance() {
        // Read outside the lock; without the property, a local default is used.
        String baseUrl = System.getProperty("app.backend.url", "http://localhost:8080/");
        synchronized (HttpManager.class) {
            if (sInstance == null || !sInstance.mBaseUrl.equals(baseUrl)) {
                sInstance = new HttpManager(baseUrl);
            }
            return sInstance;
        }
    }

    public <S> S getService(Class<S> service) {
        return mRetrofit.create(service);
    }

    public <T> void commonRequest(Observable<T> observable, Observer<T> observer) {
        // The pre-request hook runs on the calling thread, before subscribe starts the request.
        if (observer instanceof BJYNetObserver) {
            ((BJYNetObserver) observer).onPreRequest();
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
