/*
 * What a presenter can ask of any view: turning the loading indicator on and off, and showing a
 * short message.
 */
package com.nj.baijiayun.module_common.mvp;

public interface BaseView {
    void showLoadV();

    void closeLoadV();

    void showToastMsg(String msg);
}
