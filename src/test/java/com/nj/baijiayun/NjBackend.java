/*
 * Joins the nj tests to the shared backend: start clears the recorded requests and the app's bus
 * subscribers, seen searches the requests recorded since then, and logIn opens a session through
 * the backend data and saves its token in the app.
 */
package com.nj.baijiayun;

import com.baijiayun.rxbus.RxBus;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.helper.UserManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Pattern;

import server.BackendData;
import server.BackendServer;

/**
 * Test fixture: the backend stand-in as the app is joined to it (server.BackendServer.shared(),
 * named by app.backend.url), the requests it has seen since start(), and a logged-in user of its
 * data file.
 */
public final class NjBackend {
    private NjBackend() {
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.shared();
        // Later seen calls then only match requests made by the current test.
        server.requests().clear();
        dropEarlierSubscribers();
        return server;
    }

    /**
     * As at a new start of the app, the app-wide buses have no subscriber: the screens of earlier
     * tests, never destroyed, would otherwise reload on this test's login and draw between tests.
     */
    public static void dropEarlierSubscribers() {
        try {
            // Nulls the RxBus singleton field by reflection, so the next get creates a bus without
            // subscribers.
            Field bus = RxBus.class.getDeclaredField("sInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field channels = EventBusHelper.class.getDeclaredField("channels");
            channels.setAccessible(true);
            // Clears the channel map while holding the helper's lock, which other code locking it
            // must also respect.
            synchronized (EventBusHelper.get()) {
                ((Map<?, ?>) channels.get(EventBusHelper.get())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Has the stand-in seen a request "METHOD path" with all these "field=value"s? */
    public static boolean seen(String request, String... fields) {
        // Locks the recorded list, which the server appends to from its own threads, so iterating
        // it cannot meet a concurrent change.
        synchronized (BackendServer.shared().requests()) {
            for (String q : BackendServer.shared().requests()) {
                // A request counts only when it starts with the method and path followed by " {"
                // and each field appears as a whole entry: preceded by { or a space and followed
                // by , or }. For example, "POST /login {phone=1, pwd=2}" matches the field pwd=2
                // through " pwd=2}" but not the field wd=2.
                boolean all = q.startsWith(request + " {");
                for (String f : fields) all &= Pattern.compile("[{ ]" + Pattern.quote(f) + "[,}]").matcher(q).find();
                if (all) return true;
            }
        }
        return false;
    }

    /** Opens a session for a user of the data file, as a password login does, and saves only its token in the app. */
    public static void logIn(String phone) {
        BackendData data = BackendServer.shared().data();
        PublicUserInfoBean user = new PublicUserInfoBean();
        // Holds the data lock so the password lookup and the login happen as one step against
        // server threads.
        synchronized (data) {
            user.setToken(data.loginByPassword(phone, data.userByPhone(phone).get("password").getAsString()).get("token").getAsString());
        }
        // Only the token is set on the saved user; other user fields stay at their defaults.
        UserManager.getInstance().saveUserInfo(user);
    }
}
