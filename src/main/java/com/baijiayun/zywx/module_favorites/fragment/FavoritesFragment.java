/*
 * Shows one kind of favorite in a paged, pull-to-refresh list inside a MultipleStatusView. The
 * kind travels in the "type" argument set by newInstance and is read both when the presenter is
 * created and when the views are built, so the argument must be set before the fragment is
 * attached. The presenter reports each page through dataSuccess and then loadFinish. The fragment
 * works out from each page's size whether more can be loaded.
 */
package com.baijiayun.zywx.module_favorites.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.zywx.module_favorites.R;
import com.baijiayun.zywx.module_favorites.adapter.FavoritesCommonAdapter;
import com.baijiayun.zywx.module_favorites.adapter.FavoritesLectureAdapter;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;
import com.baijiayun.zywx.module_favorites.contact.FavoritesCommonContact;
import com.baijiayun.zywx.module_favorites.presenter.FavoritesCommonPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * One tab of the favorites: the favorites of one kind ("type"), refreshed by pulling and paged by
 * loading more. Face-to-face courses use the lecture rows, the other kinds the common rows.
 */
public class FavoritesFragment extends MvpFragment<FavoritesCommonContact.IFavoritesCommonPresenter>
        implements FavoritesCommonContact.IFavoritesCommonView {
    /**
     * The face-to-face type: FavoritesActivity uses it for one tab, and the view setup picks the
     * lecture rows for it.
     */
    public static final int TYPE_FACE = 6;

    private MultipleStatusView mMultipleStatusView;
    private SmartRefreshLayout mRefreshLayout;
    private CommonRecyclerAdapter<CourseInfoBean, ?> mAdapter;
    /**
     * Set by each dataSuccess and read by loadFinish, so loadFinish reflects the page that arrived
     * last.
     */
    private boolean mHasMore;

    public static FavoritesFragment newInstance(int type) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isLazyFragment() {
        return true;
    }

    @Override
    protected FavoritesCommonContact.IFavoritesCommonPresenter onCreatePresenter() {
        // The presenter gets the same type the view setup reads, so the requested kind and the row
        // layout agree.
        return new FavoritesCommonPresenter(this, getArguments().getInt("type"));
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.favorites_fragment_list);
        int type = getArguments().getInt("type");
        mMultipleStatusView = getViewById(R.id.multiplestatusview);
        mMultipleStatusView.setContentViewResId(R.layout.favorites_list_content);
        mRefreshLayout = getViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(mActivity, mRefreshLayout);
        RecyclerView recyclerView = getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        if (type == TYPE_FACE) {
            mAdapter = new FavoritesLectureAdapter(mActivity);
        } else {
            FavoritesCommonAdapter adapter = new FavoritesCommonAdapter(mActivity);
            // the common rows show courses as their type 6
            adapter.setType(type == 1 ? 6 : type);
            mAdapter = adapter;
        }
        recyclerView.setAdapter(mAdapter);
        // This runs after the adapter is created because it sets the item click listener on
        // mAdapter, which is null before.
        registerListener();
        // The first argument matches a pull refresh; only the second, true here, marks this first
        // load.
        mPresenter.getFavoritesList(true, true);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getFavoritesList(true, false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A false first argument asks for the following page rather than a reload.
                mPresenter.getFavoritesList(false, false);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<CourseInfoBean>() {
            @Override
            public void onItemClick(int position, View view, CourseInfoBean item) {
                // Courses open their detail; library entries and books have no routed screen.
                int type = getArguments().getInt("type");
                if (type != 2 && type != 3) {
                    ARouter.getInstance().build("/course/info")
                            .withString("course_id", String.valueOf(item.getId()))
                            .navigation();
                }
            }
        });
    }

    @Override
    public void dataSuccess(List<CourseInfoBean> beans, boolean isRefresh) {
        mMultipleStatusView.showContent();
        // A full page means exactly 10 items: 10 enables loading more, while 9 or a null list ends
        // it. A last page of exactly 10 still allows one more load, which returns empty.
        mHasMore = beans != null && beans.size() == 10;
        // addAll gets isRefresh so it can tell a reload from an appended page.
        mAdapter.addAll(beans, isRefresh);
    }

    @Override
    public void loadFinish(boolean isRefresh) {
        // Uses mHasMore from the last dataSuccess; if loadFinish comes without new data, the
        // earlier value stays.
        RefreshUtils.getInstance().finishLoading(mHasMore, mRefreshLayout);
    }

    @Override
    public void showLoadView() {
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        mMultipleStatusView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        mMultipleStatusView.showEmpty();
    }

    @Override
    public void showErrorData() {
        mMultipleStatusView.showError();
    }
}
