/*
 * Prepares each zywx screen test and waits for their asynchronous work: start returns the shared
 * backend after clearing earlier bus subscribers, initialising ARouter and logging out; idleUntil
 * runs the main looper until a condition holds or 5 seconds pass.
 */
package com.baijiayun.zywx.module_public;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.nj.baijiayun.NjBackend;

import org.robolectric.RuntimeEnvironment;


import java.util.function.BooleanSupplier;


import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture of the zywx screens: the stand-ins of the start (BackendServer.shared(), named by
 * app.backend.url and the other settings); a guest user; routes registered; the main looper run
 * while requests finish.
 */
public final class ZywxBackend {
    private ZywxBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.shared();
        // Screens left from earlier tests would otherwise still receive bus events and react to
        // this test's logins.
        NjBackend.dropEarlierSubscribers();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Saving null logs out, so each test begins as a guest.
        AppUserInfoHelper.getInstance().saveUserInfo(null);
        return server;
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms, idling the main looper before each check, for at most 5 seconds;
        // returns a final check's result rather than failing, so callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
