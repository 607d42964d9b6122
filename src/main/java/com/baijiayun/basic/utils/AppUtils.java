/*
 * Stores one application context so static helpers can reach it without being passed one.
 */
package com.baijiayun.basic.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application context for helpers that have none at hand.
 */
public class AppUtils {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept rather than the one passed, so a given activity is not
        // held.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                // the running Application, when nobody called init
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                // On null or on any reflection failure sContext stays null, so the lookup runs
                // again on the next call.
                if (app != null) {
                    sContext = app;
                }
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
