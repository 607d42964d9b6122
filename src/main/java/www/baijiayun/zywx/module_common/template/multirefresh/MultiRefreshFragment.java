/*
 * Base for ViewPager list pages that load paged data through a ListPresenter and switch between
 * loading, empty, error, no-network and content states. initView places a refresh layout and a
 * RecyclerView inside a MultipleStatusView and installs the adapter supplied by the subclass.
 * initData(type) sends the first request. Refresh calls getList(true) and load-more calls
 * getList(false), and both gestures stay off until dataSuccess enables them. Results come back
 * through dataSuccess and loadFinish, while the show* callbacks switch the status view. Subclasses
 * supply the adapter, the RecyclerView styling and the handling of item clicks.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.R;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment;

/**
 * 用于带有刷新的ViewPager列表界面
 */
public abstract class MultiRefreshFragment<T, P extends ListPresenter> extends ViewPagerFragment<P> implements DataView<T> {

    // 刷新和加载更多View
    protected SmartRefreshLayout mRefreshLayout;
    // 列表
    private RecyclerView mRecyclerView;
    // 适配器
    protected CommonRecyclerAdapter mAdapter;
    // 切换View
    protected MultipleStatusView multipleStatusView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The status layout is set before the superclass call, so it is in place when initView
        // looks up R.id.multiplestatusview.
        setContentView(R.layout.common_multi_status_layout);
        super.onCreateViewLazy(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        multipleStatusView = getViewById(R.id.multiplestatusview);
        // The refresh layout is the status view's content layout, so the lookups below go through
        // multipleStatusView rather than the fragment root.
        multipleStatusView.setContentViewResId(R.layout.common_refresh_layout);
        mRefreshLayout = multipleStatusView.findViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(mActivity, mRefreshLayout);
        // Both gestures stay off until dataSuccess enables them, so no refresh or paging is
        // possible before the first result.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        // 初始化RecyclerView
        mRecyclerView = multipleStatusView.findViewById(R.id.recyclerView);
        // registerListener later sets the item click listener on this adapter, so
        // getRecyclerAdapter must return a non-null adapter.
        mAdapter = getRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        initRecyclerViewStyle(mRecyclerView);
    }

    @Override
    public void initData(int type) {
        // 初始化获取数据
        mPresenter.getList(type);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the first request using the stored mType.
                initData();
            }
        });
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The true flag pairs with dataSuccess receiving isFirstPage true, which replaces
                // the list instead of appending to it.
                mPresenter.getList(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mPresenter.getList(false);
            }
        });
        // 子类进行点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(int position, View view, T item) {
                // Forwards the typed item so subclasses react to a click without going back to the
                // adapter.
                onPageItemClick(position, item);
            }
        });
    }

    /**
     * 传递类型进来
     */
    public void initData() {
        // Uses mType inherited from ViewPagerFragment, so retry requests the same type as the
        // first load.
        initData(mType);
    }

    /**
     * 该界面是否为懒加载
     */
    @Override
    public boolean isLazyFragment() {
        return false;
    }

    /**
     * 加载成功
     */
    @Override
    public void dataSuccess(List<T> data, boolean isFirstPage) {
        multipleStatusView.showContent();
        // A first page replaces the list; later pages are appended.
        mAdapter.addAll(data, isFirstPage);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
    }

    /**
     * 停止加载
     */
    @Override
    public void loadFinish(boolean haveNextPage) {
        // haveNextPage is passed to RefreshUtils together with the refresh layout to end the
        // refresh or load-more in progress.
        RefreshUtils.getInstance().finishLoading(haveNextPage, mRefreshLayout);
    }

    /**
     * 显示加载、错误、无网络、无内容
     */
    @Override
    public void showLoadView() {
        multipleStatusView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        multipleStatusView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        multipleStatusView.showEmpty();
    }

    @Override
    public void showErrorData() {
        multipleStatusView.showError();
    }

    /**
     * Left empty, so reaching the last page shows no message.
     */
    @Override
    public void showNoMoreToast() {

    }

    /************************************************************************
                                    子类实现
     ***********************************************************************/

    /**
     * 需要自定义的适配器
     */
    public abstract CommonRecyclerAdapter getRecyclerAdapter();

    /**
     * 初始化recyclerView，可以设置分割线等效果
     */
    protected abstract void initRecyclerViewStyle(RecyclerView recyclerView);

    /**
     * 点击列表某项
     */
    protected abstract void onPageItemClick(int position, T item);

}
