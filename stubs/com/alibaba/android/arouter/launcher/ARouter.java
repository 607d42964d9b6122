/*
 * Stand-in for the routing library's ARouter (com.alibaba:arouter-api). The real one finds its
 * routes by scanning the app's dex files, which the JVM host doesn't have. This one keeps the called
 * members only and looks a route up in the program's own manifest: an activity declares the route
 * it serves as <meta-data android:name="route" android:value="/main/home"/>.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Context context;

    private ARouter() {
    }

    public static void init(Application application) {
        context = application;
    }

    /**
     * Works before init here, where ARouter throws an InitException.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static Context context() {
        return context;
    }
}
