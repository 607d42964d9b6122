/*
 * Keeps the logged-in user in a process-wide singleton backed by a private preference file, where
 * the bean is stored as Gson JSON under one key. getUserInfo reads the file on its first call and
 * serves the cached object after that. saveUserInfo replaces the cache and then writes or removes
 * the stored JSON. Both methods are synchronized, so reads and writes work on one consistent
 * state.
 */
package com.baijiayun.basic.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.utils.AppUtils;
import com.google.gson.Gson;

/**
 * Login state: the user saved after a login (kept in shared preferences), or null for a guest.
 */
public class AppUserInfoHelper {
    private static final String SP_FILE = "app_user_info";
    private static final String SP_KEY = "user";
    private static volatile AppUserInfoHelper sInstance;
    private UserLoginBean mUserInfo;
    /**
     * True once mUserInfo matches storage, so a null user is not read again on every call.
     */
    private boolean mLoaded;

    public static AppUserInfoHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppUserInfoHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppUserInfoHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized UserLoginBean getUserInfo() {
        if (!mLoaded) {
            SharedPreferences sp = prefs();
            // Without a context the user reads as a guest; mLoaded is still set below, so storage
            // is not read on later calls.
            String json = sp == null ? null : sp.getString(SP_KEY, null);
            mUserInfo = json == null ? null : new Gson().fromJson(json, UserLoginBean.class);
            mLoaded = true;
        }
        return mUserInfo;
    }

    /**
     * Saves the user after a login; null logs out.
     */
    public synchronized void saveUserInfo(UserLoginBean userInfo) {
        mUserInfo = userInfo;
        mLoaded = true;
        SharedPreferences sp = prefs();
        if (sp != null) {
            if (userInfo == null) {
                sp.edit().remove(SP_KEY).apply();
            } else {
                sp.edit().putString(SP_KEY, new Gson().toJson(userInfo)).apply();
            }
        }
    }

    private SharedPreferences prefs() {
        Context context = AppUtils.getContext();
        return context == null ? null : context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }
}
