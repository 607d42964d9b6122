/*
 * A presenter delivers each page through dataSuccess and stops the refresh indicators through
 * loadFinish, passing whether more pages remain.
 */
package com.nj.baijiayun.module_common.mvp;

import java.util.List;

/**
 * A screen that shows a paged list: refresh replaces the items, otherwise they are appended.
 */
public interface BaseListView extends BaseView {
    void dataSuccess(List list, boolean refresh);

    void loadFinish(boolean hasMore);

    void showContentView();

    void showErrorDataView();

    void showNoDataView();
}
