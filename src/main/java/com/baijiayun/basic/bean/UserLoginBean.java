/*
 * Holds the logged-in user's six fields, set once through the full constructor and read through
 * getters.
 */
package com.baijiayun.basic.bean;

import java.io.Serializable;

/**
 * The logged-in user as kept by AppUserInfoHelper.
 */
public class UserLoginBean implements Serializable {
    private String uid;
    private String userNiceName;
    private String userAval;
    private String userPhone;
    private boolean vip;
    private String token;

    /**
     * Leaves every string null and vip false; with no setters, nothing here fills them later.
     */
    public UserLoginBean() {
    }

    public UserLoginBean(String uid, String userNiceName, String userAval, String userPhone, boolean vip, String token) {
        this.uid = uid;
        this.token = token;
        this.userNiceName = userNiceName;
        this.userAval = userAval;
        this.userPhone = userPhone;
        this.vip = vip;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public String getUserAval() {
        return userAval;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * The session token the backend gave at login; HttpManager sends it with every request.
     */
    public String getToken() {
        return token;
    }
}
