/*
 * An immutable bus event that carries only the login type code.
 */
package com.baijiayun.rxbus.taskBean;

/**
 * Login event: 99 a re-login finished, 1002 a login finished.
 */
public class RxLoginBean {
    private final int loginType;

    public RxLoginBean(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
