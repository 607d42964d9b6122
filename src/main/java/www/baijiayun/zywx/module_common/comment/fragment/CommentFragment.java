/*
 * Shows a paged, read-only list of comments for an id and type passed in through the fragment
 * arguments. newInstance stores both values, and onCreateViewLazy builds the layout before calling
 * initView and then registerListener. initView sets up the list and sends the first request to the
 * presenter. The presenter answers through showComments or showErrorData. Pull-to-refresh stays
 * off throughout, while load-more stays off until the first page arrives; after that, each
 * load-more gesture asks the presenter for the next batch.
 */
package www.baijiayun.zywx.module_common.comment.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.utils.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import www.baijiayun.zywx.module_common.R;
import www.baijiayun.zywx.module_common.comment.adapter.CommentAdapter;
import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;
import www.baijiayun.zywx.module_common.comment.contract.CommentContract;
import www.baijiayun.zywx.module_common.comment.presenter.CommentPresenter;

public class CommentFragment extends MvpFragment<CommentContract.Presenter> implements CommentContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private String commentId;

    @Override
    protected CommentContract.Presenter onCreatePresenter() {
        return newPresenter();
    }

    /**
     * Build instances through this method: initView reads "id" and "type" back from the arguments,
     * so a fragment created without them fails with a NullPointerException there.
     */
    public static CommentFragment newInstance(String commentId, int type) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", commentId);
        bundle.putInt("type", type);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    /**
     * The presenter is given this fragment as its view; subclasses can override this method to
     * supply a different presenter.
     */
    protected CommentContract.Presenter newPresenter() {
        return new CommentPresenter(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.common_refresh_layout);
        // initView must run first because registerListener attaches its listener to refreshLayout,
        // which initView assigns.
        initView();
        registerListener();
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(getActivity(), refreshLayout);
        // Both gestures start disabled; showComments turns load-more on once data arrives, and
        // refresh is never turned on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        // Adds 10dp of padding on each side of the list.
        recyclerView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        commentId = getArguments().getString("id");
        adapter = new CommentAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity , LinearLayoutManager.VERTICAL , false));
        recyclerView.setAdapter(adapter);
        // Only the first request carries the id and type; later loads call getComments(false),
        // which passes neither.
        mPresenter.getComments(commentId, getArguments().getInt("type"));
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Left empty because initView disables refresh, so this is not expected to fire.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Asks the presenter for the next batch, passing false.
                mPresenter.getComments(false);
            }
        });

    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void showNoNetWork() {

    }

    @Override
    public void showNoData() {

    }

    /**
     * On failure only the load-more indicator is stopped, and rows already shown stay in the list.
     */
    @Override
    public void showErrorData() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showComments(List<CommentsBean> list, boolean isFirstPage) {
        // Load-more is enabled on the first successful response, so paging becomes possible only
        // after some comments are shown.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.finishLoadMore();
        // A first page replaces the list; later pages are appended.
        adapter.addAll(list, isFirstPage);
    }
}
