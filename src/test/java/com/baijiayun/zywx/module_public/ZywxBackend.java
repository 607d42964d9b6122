package com.baijiayun.zywx.module_public;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;

import org.robolectric.RuntimeEnvironment;


import java.util.function.BooleanSupplier;


import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture of the zywx screens: the backend stand-in on a free local port, named by
 * app.backend.url; a guest user; routes registered; the main looper run while requests finish.
 */
public final class ZywxBackend {
    private static BackendServer server;

    private ZywxBackend() {
    }

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer().start(0);
        }
        System.setProperty("app.backend.url", server.url());
        ARouter.init(RuntimeEnvironment.getApplication());
        AppUserInfoHelper.getInstance().saveUserInfo(null);
        return server;
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
