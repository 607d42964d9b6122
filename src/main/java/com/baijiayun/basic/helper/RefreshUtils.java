/*
 * The app's shared handling of SmartRefreshLayout, held as one instance: defaultRefreSh turns on
 * pull-to-refresh and load-more, and finishLoading closes both after a page arrives.
 */
package com.baijiayun.basic.helper;

import android.content.Context;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's refresh-layout settings and the end of a refresh or load-more.
 */
public class RefreshUtils {
    private static final RefreshUtils INSTANCE = new RefreshUtils();

    public static RefreshUtils getInstance() {
        return INSTANCE;
    }

    public void defaultRefreSh(Context context, SmartRefreshLayout layout) {
        layout.setEnableRefresh(true);
        layout.setEnableLoadMore(true);
    }

    /**
     * Ends the running refresh and load-more; without more pages, load more stays off until the
     * next refresh.
     */
    public void finishLoading(boolean hasMore, SmartRefreshLayout layout) {
        // The refresh is ended on every call, so one call serves both a first page and a later
        // one.
        layout.finishRefresh();
        if (hasMore) {
            layout.finishLoadMore();
        } else {
            layout.finishLoadMoreWithNoMoreData();
        }
    }
}
