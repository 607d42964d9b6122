/*
 * Callbacks that end a refresh or a load-more; the load-more one also says whether more pages
 * remain.
 */
package com.nj.baijiayun.refresh.smartrv;

public interface NxRefreshLayout {
    void finishRefresh();

    void finishLoadMore(boolean hasMore);
}
