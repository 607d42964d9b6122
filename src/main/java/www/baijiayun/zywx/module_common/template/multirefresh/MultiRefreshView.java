/*
 * Callbacks a paged list screen gets: a page of items, whether more pages follow once a load ends,
 * and a notice when none remain.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import com.baijiayun.basic.mvp.MultiStateView;

import java.util.List;

/**
 * A paged list view: a page of data (isFirstPage: it replaces the list), the end of a load.
 */
public interface MultiRefreshView<T> extends MultiStateView {
    void dataSuccess(List<T> data, boolean isFirstPage);

    void loadFinish(boolean haveNextPage);

    void showNoMoreToast();
}
