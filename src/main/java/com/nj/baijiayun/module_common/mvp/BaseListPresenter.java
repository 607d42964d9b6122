/*
 * AbstractListFragment calls loadData(true) for the first load, loadData(false) on
 * pull-to-refresh, and loadMore when the list is scrolled to the end.
 */
package com.nj.baijiayun.module_common.mvp;

/**
 * Loads a paged list into a BaseListView; first = true starts again from the first page.
 */
public abstract class BaseListPresenter<V extends BaseListView> extends BasePresenter<V> {
    public abstract void loadData(boolean first);

    public abstract void loadMore();
}
