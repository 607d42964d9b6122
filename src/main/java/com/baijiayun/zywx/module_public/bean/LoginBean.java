/*
 * Holds a login answer. toUserLoginBean converts it into the basic module's UserLoginBean, the
 * user record used outside this module.
 */
package com.baijiayun.zywx.module_public.bean;

import com.baijiayun.basic.bean.UserLoginBean;

/**
 * The user the backend answers a login with, and its session token.
 */
public class LoginBean {
    private String uid;
    private String user_phone;
    private String user_nickname;
    private String avatar;
    /**
     * 1 means a VIP; toUserLoginBean turns this into a boolean.
     */
    private int is_vip;
    private int is_new;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getToken() {
        return token;
    }

    /**
     * A user who came in by code for the first time and has no password yet.
     */
    public boolean isNew() {
        return is_new == 1;
    }

    public UserLoginBean toUserLoginBean() {
        // The argument order is fixed by the UserLoginBean constructor: id, nickname, avatar,
        // phone, VIP, token.
        return new UserLoginBean(uid, user_nickname, avatar, user_phone, is_vip == 1, token);
    }
}
