/*
 * Builds one OkHttp-backed Retrofit instance on first use, with Gson conversion and RxJava2 call
 * adapters, and hands out that instance or service proxies made from it. An interceptor reads a
 * static token, which can change at any time, on every request.
 */
package com.nj.baijiayun.lib_http.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client. The backend address comes from the system property
 * "app.backend.url" (tests and the launcher point it at the local backend).
 */
public class HttpClient {
    private static volatile HttpClient instance;
    private static volatile String token;
    private final Retrofit retrofit;

    private HttpClient() {
        // Connect and read limits of 15 seconds apply to every service. The interceptor reads the
        // token per request, so setToken takes effect without rebuilding anything; a null or empty
        // token sends no Authorization header.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> token == null || token.isEmpty() ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()))
                .build();
        // Read only when the instance is created, so changing the property later has no effect; it
        // falls back to localhost:8080.
        String baseUrl = System.getProperty("app.backend.url", "http://localhost:8080/");
        // Retrofit rejects a base URL whose path does not end with a slash, so one is added.
        if (!baseUrl.endsWith("/")) baseUrl = baseUrl + "/";
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The logged-in user's token, sent with every request; null after logout.
     */
    public static void setToken(String userToken) {
        token = userToken;
    }

    public static HttpClient getInstance() {
        // Double-checked locking; volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) instance = new HttpClient();
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Returns the same object as getRetrofit.
     */
    public Retrofit getClient() {
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        // Each call makes a new proxy for the interface.
        return retrofit.create(service);
    }
}
