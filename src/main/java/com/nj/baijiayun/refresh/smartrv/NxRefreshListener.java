/*
 * Receives pull-to-refresh and load-more requests, each with the layout to finish afterwards.
 */
package com.nj.baijiayun.refresh.smartrv;

public interface NxRefreshListener {
    void onRefresh(NxRefreshLayout layout);

    void onLoadMore(NxRefreshLayout layout);
}
