/*
 * Home tab that lists mixed-type items under a banner header inside a pull-to-refresh list.
 * initView builds the adapter chain, a header/footer wrapper around the multi-type adapter with
 * the banner view as its header. initListener wires the search, retry, refresh and message taps,
 * and processLogic starts the first load through mPresenter. Results come back through the
 * HomeView callbacks: dataSuccess and addData append items, loadFinish ends the refresh state, and
 * showBanner fills and reveals the header. A second, injected presenter is attached in onAttach
 * and detached in onRelease.
 */
package com.nj.baijiayun.module_main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.helper.RefreshHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.adapter.wx.NewBannerWxHolder;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.bean.WxBannerItemBean;
import com.nj.baijiayun.module_main.mvp.contract.HomePresenter;
import com.nj.baijiayun.module_main.mvp.contract.HomeView;
import com.nj.baijiayun.module_public.utils.AdapterBinder;
import com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter;
import com.nj.baijiayun.processor.AdapterFactory;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;
import com.nj.baijiayun.refresh.recycleview.extend.HeaderAndFooterRecyclerViewAdapter;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import java.util.List;

import javax.inject.Inject;

public class HomeMainFragment extends BaseAppFragment<HomePresenter> implements HomeView {
    @Inject
    public HomeMainPresenter presenter;
    private NxRefreshView refreshView;
    private RelativeLayout searchLayout;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private BaseMultipleTypeRvAdapter adapter;
    private NewBannerWxHolder bannerHolder;

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        mPresenter.loadData(true);
    }

    @Override
    public void dataSuccess(List list, boolean hasMore) {
        adapter.addAll(list, hasMore);
        refreshView.setLoadMoreEnabled(true);
        refreshView.setRefreshEnabled(true);
    }

    @Override
    public void initListener() {
        searchLayout.setOnClickListener(v -> ARouter.getInstance().build("/course/search").navigation());
        // The retry button reloads with true, the same flag as the first load, while
        // pull-to-refresh in RefreshListener passes false.
        if (multipleStatusView != null)
            multipleStatusView.setOnRetryClickListener(v -> mPresenter.loadData(true));
        // Load-more stays off until the first dataSuccess turns it on, so the user cannot page
        // before any items are shown.
        refreshView.setLoadMoreEnabled(false);
        refreshView.setRefreshEnabled(true);
        refreshView.setOnRefreshListener(new RefreshListener(this));
        // The message icon sits in the title bar rather than in the inflated view v, so it is
        // looked up through getTitleBar.
        getTitleBar().findViewById(R.id.iv_msg).setOnClickListener(new MessageClickListener(this));
    }

    @Override
    protected void initView(View v) {

        getTitleBar().setBackground(null);

        refreshView = v.findViewById(R.id.refreshLayout);
        searchLayout = v.findViewById(R.id.rel_search);
        // The header wrapper owns the inner adapter: items are added to adapter while the list is
        // given headerAdapter, so the banner sits above every item.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter();
        adapter = AdapterFactory.create(getContext());
        headerAdapter.setAdapter(adapter);
        bannerHolder = new NewBannerWxHolder(refreshView.getRecyclerView());
        // The banner stays hidden until banner data arrives
        bannerHolder.getConvertView().setVisibility(View.GONE);
        headerAdapter.addHeaderView(bannerHolder.getConvertView());
        refreshView.setAdapter(headerAdapter);
        refreshView.getRecyclerView().addItemDecoration(SpaceItemDecoration.create().setSpace(10).setIncludeEdge(false));
        AdapterBinder.bind(this, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_home;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        presenter.detachView();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadFinish(boolean hasMore) {
        RefreshHelper.finishLoad(hasMore, refreshView);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        presenter.attachView(this);
    }

    @Override
    public void addData(List<Object> list) {
        // Appends the items, then ends the loading indicators through RefreshHelper with false as
        // its hasMore value.
        adapter.addAll(list, true);
        RefreshHelper.finishLoad(false, refreshView);
    }

    @Override
    public void showBanner(List<NewBannerBean> list) {
        // Wraps the banner list in one WxBannerItemBean so the holder can bind it as a single item
        // at position 0, then reveals the header that initView hid.
        WxBannerItemBean bean = new WxBannerItemBean();
        bean.setData(list);
        bannerHolder.bindData(bean, 0, null);
        bannerHolder.getConvertView().setVisibility(View.VISIBLE);
    }
}
