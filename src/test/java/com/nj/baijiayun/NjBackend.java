package com.nj.baijiayun;

import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.helper.UserManager;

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
        server.requests().clear();
        return server;
    }

    /** Has the stand-in seen a request "METHOD path" with all these "field=value"s? */
    public static boolean seen(String request, String... fields) {
        synchronized (BackendServer.shared().requests()) {
            for (String q : BackendServer.shared().requests()) {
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
        synchronized (data) {
            user.setToken(data.loginByPassword(phone, data.userByPhone(phone).get("password").getAsString()).get("token").getAsString());
        }
        UserManager.getInstance().saveUserInfo(user);
    }
}
