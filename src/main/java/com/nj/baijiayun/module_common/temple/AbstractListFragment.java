/*
 * Base fragment for a single paged list. initView finds the NxRefreshView and installs the
 * subclass adapter, initListener sends pull-to-refresh, load-more and item clicks onward, and
 * processLogic starts the first load. The presenter answers through dataSuccess, which fills the
 * adapter and picks the content or empty view, and through loadFinish, which ends the indicators.
 */
package com.nj.baijiayun.module_common.temple;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.helper.RefreshHelper;
import com.nj.baijiayun.module_common.mvp.BaseListPresenter;
import com.nj.baijiayun.module_common.mvp.BaseListView;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.smartrv.NxRefreshLayout;
import com.nj.baijiayun.refresh.smartrv.NxRefreshListener;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import java.util.List;

/**
 * A page with one refreshable, paged list (R.id.refreshLayout) that the presenter fills.
 */
public abstract class AbstractListFragment<T extends BaseListPresenter> extends BaseAppFragment<T> implements BaseListView {
    private NxRefreshView refreshView;
    private BaseMultipleTypeRvAdapter adapter;

    @Override
    protected int getLayoutId() {
        // The subclass layout must contain R.id.refreshLayout, since initView uses that view
        // without a null check.
        return getContentLayoutId();
    }

    protected abstract int getContentLayoutId();

    public abstract BaseMultipleTypeRvAdapter createAdapter();

    protected abstract void onBindItem(com.nj.baijiayun.refresh.recycleview.BaseViewHolder helper, int position, View convertView, Object item);

    @Override
    protected void initView(View v) {
        refreshView = v.findViewById(R.id.refreshLayout);
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshView.setOnRefreshListener(new NxRefreshListener() {
            @Override
            public void onRefresh(NxRefreshLayout layout) {
                // Pull-to-refresh calls loadData(false); only the first load in processLogic
                // passes true.
                mPresenter.loadData(false);
            }

            @Override
            public void onLoadMore(NxRefreshLayout layout) {
                mPresenter.loadMore();
            }
        });
        // Item clicks go to onBindItem with the holder, position, clicked view and item.
        adapter.setOnItemClickListener((holder, position, view, item) -> onBindItem(holder, position, view, item));
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // mPresenter must be set by now, by injection or by the subclass, since it is used without
        // a null check.
        mPresenter.loadData(true);
    }

    public NxRefreshView getRefreshView() {
        return refreshView;
    }

    public BaseMultipleTypeRvAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void dataSuccess(List list, boolean refresh) {
        adapter.addAll(list, refresh);
        // Emptiness is judged on the whole adapter after adding, not on the new page, so an empty
        // load-more page keeps the content view while earlier items remain.
        if (adapter.getItemCount() == 0) showNoDataView();
        else showContentView();
    }

    @Override
    public void loadFinish(boolean hasMore) {
        RefreshHelper.finishLoad(hasMore, refreshView);
    }
}
