/*
 * The calls a presenter may make on its view: messages, a loading indicator and moving the user to
 * login.
 */
package com.baijiayun.basic.mvp;

/**
 * What every MVP view offers its presenter.
 */
public interface BaseView {
    void showToastMsg(String msg);

    void showLoadV();

    void showLoadV(String msg);

    void closeLoadV();

    void jumpToLogin();
}
