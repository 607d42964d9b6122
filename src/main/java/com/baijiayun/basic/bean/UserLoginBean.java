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

    public UserLoginBean() {
    }

    public UserLoginBean(String uid, String userNiceName, String userAval, String userPhone, boolean vip) {
        this.uid = uid;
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
}
