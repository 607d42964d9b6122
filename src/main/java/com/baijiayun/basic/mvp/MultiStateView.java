/*
 * Adds whole-page state switches to the BaseView calls, one method for each state.
 */
package com.baijiayun.basic.mvp;

/**
 * A view with loading, no-network, empty and error states.
 */
public interface MultiStateView extends BaseView {
    void showLoadView();

    void showNoNetWork();

    void showNoData();

    void showErrorData();
}
