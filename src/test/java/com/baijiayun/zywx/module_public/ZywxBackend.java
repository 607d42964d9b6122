package com.baijiayun.zywx.module_public;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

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
        registerRoutes();
        AppUserInfoHelper.getInstance().saveUserInfo(null);
        return server;
    }

    /**
     * The build gives aapt the manifest without the route actions (aapt refuses a '/' in an action),
     * so Robolectric's package manager lacks them; they are added back from the text manifest, as
     * a device's package manager would have them.
     */
    private static void registerRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList actions = activity.getElementsByTagName("action");
            IntentFilter filter = new IntentFilter();
            for (int k = 0; k < actions.getLength(); k++) {
                String action = ((Element) actions.item(k)).getAttribute("android:name");
                if (action.startsWith("/")) filter.addAction(action);
            }
            if (filter.countActions() == 0) continue;
            filter.addCategory("android.intent.category.DEFAULT");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                    new ComponentName(app.getPackageName(), activity.getAttribute("android:name")), filter);
        }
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
