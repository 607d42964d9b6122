/*
 * Keeps the single session in memory, in preferences, in HttpClient and in AppUserInfoHelper.
 * Every change goes through saveUserInfo, logout and course-screen logins included. restore() runs
 * at startup and reloads the saved JSON without posting the status event.
 */
package com.nj.baijiayun.module_public.helper;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.basic.utils.SharedPrefsUtil;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;

/**
 * The logged-in user, kept in the preferences "user_info"; its token goes with every request, and a
 * change is posted as "login_status_change" (true: logged in).
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private PublicUserInfoBean userInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(Object info) {
        // The argument must be a PublicUserInfoBean or null; any other type throws
        // ClassCastException before anything is stored.
        userInfo = (PublicUserInfoBean) info;
        // Logging out saves Gson's "null" text, and restore() reads that back as a null user
        // rather than an empty object.
        SharedPrefsUtil.putString(BaseApp.getInstance(), "user_info", "user", GsonHelper.getGson().toJson(userInfo));
        // The token is set before the event is posted, so anything reacting to the event already
        // sends requests with the new token.
        HttpClient.setToken(userInfo == null ? null : userInfo.getToken());
        shareWithCourseScreens();
        EventBusHelper.get().with("login_status_change").postValue(isLogin());
    }

    public PublicUserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        // For example, a stored user whose token is "" or null still gives false.
        return userInfo != null && userInfo.getToken() != null && !userInfo.getToken().isEmpty();
    }

    public void logout() {
        saveUserInfo(null);
    }

    /** A login on the course screens' own login screen (zywx LoginActivity): the shell takes the same session. */
    public void saveCourseScreensLogin(UserLoginBean user) {
        PublicUserInfoBean info = new PublicUserInfoBean();
        // uid must be decimal digits; otherwise Integer.parseInt throws NumberFormatException and
        // nothing is saved.
        info.setId(Integer.parseInt(user.getUid()));
        info.setNickname(user.getUserNiceName());
        info.setMobile(user.getUserPhone());
        info.setAvatar(user.getUserAval());
        info.setToken(user.getToken());
        info.setVip(user.isVip());
        saveUserInfo(info);
    }

    /**
     * Reads back the user saved before the app was closed.
     */
    public void restore() {
        String json = SharedPrefsUtil.getString(BaseApp.getInstance(), "user_info", "user", "");
        // An empty string means nothing was ever saved.
        userInfo = json.isEmpty() ? null : GsonHelper.getGson().fromJson(json, PublicUserInfoBean.class);
        HttpClient.setToken(userInfo == null ? null : userInfo.getToken());
        if (userInfo != null) shareWithCourseScreens();
    }

    /** The course screens (com.baijiayun.zywx) read the session from AppUserInfoHelper: one login serves both. */
    private void shareWithCourseScreens() {
        // A logged-out user is passed on as null, which clears that copy too.
        AppUserInfoHelper.getInstance().saveUserInfo(userInfo == null ? null : new UserLoginBean(String.valueOf(userInfo.getId()),
                userInfo.getNickname(), userInfo.getAvatar(), userInfo.getMobile(), userInfo.isVip(), userInfo.getToken()));
    }
}
