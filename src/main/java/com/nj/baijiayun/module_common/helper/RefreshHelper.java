/*
 * Stops the indicators of a refresh layout after a page has loaded.
 */
package com.nj.baijiayun.module_common.helper;

import com.nj.baijiayun.refresh.smartrv.NxRefreshLayout;

public class RefreshHelper {
    /**
     * Ends the refresh and the load-more in progress; hasMore keeps load-more on.
     */
    public static void finishLoad(boolean hasMore, NxRefreshLayout layout) {
        // A null layout is ignored, so callers whose view is gone need no check.
        if (layout == null) return;
        layout.finishRefresh();
        layout.finishLoadMore(hasMore);
    }
}
