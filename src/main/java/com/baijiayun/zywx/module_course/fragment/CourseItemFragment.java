/*
 * Shows one paginated list of course items for a category type given at creation, filling it
 * through CourseItemPresenter. The presenter is asked for a page in onCreateViewLazy, on
 * pull-to-refresh and on load-more. It answers through the view callbacks: SuccessData appends
 * rows and advances the page counter, and isLoadData ends the refresh or load-more animation. The
 * page field is the state these paths share: refresh resets it to 1, and a successful page-1
 * response clears the old rows first.
 */
package com.baijiayun.zywx.module_course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.CourseItemAdapter;
import com.baijiayun.zywx.module_course.bean.CourseItemListBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseItemContranct;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseItemPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CourseItemFragment extends MvpFragment<CourseItemPresenter> implements CourseItemContranct.CourseItemView {

    private SmartRefreshLayout swipeRefreshLayout;
    private ListView mListView;
    private CourseItemAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and is only advanced by SuccessData, so a failed
     * request is retried with the same page.
     */
    private int page=1;
    private List<CourseItemListBean> courseItemListBeans;
    private MultipleStatusView multipleStatusView;
    private String type;

    public static CourseItemFragment newInstance(String type) {
        CourseItemFragment courseItemFragment = new CourseItemFragment();
        Bundle bundle = new Bundle();
        // The literal matches CourseAppConfig.COURSEITEMTYPE and is read back in onCreateViewLazy.
        bundle.putString("courseitemtype", type);
        courseItemFragment.setArguments(bundle);
        return courseItemFragment;
    }

    @Override
    protected CourseItemPresenter onCreatePresenter() {
        return new CourseItemPresenter(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.course_public_listview);
        type = getArguments().getString("courseitemtype");
        multipleStatusView = getViewById(R.id.multiplestatusview);
        // showLoading follows showContent, so loading is what stays visible until a presenter
        // callback switches the state.
        multipleStatusView.showContent();
        multipleStatusView.showLoading();
        swipeRefreshLayout = getViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(mActivity, swipeRefreshLayout);
        mListView = getViewById(R.id.p_lv);
        courseItemListBeans = new ArrayList<>();
        mAdapter = new CourseItemAdapter(courseItemListBeans, getActivity());
        mListView.setAdapter(mAdapter);
        // The first request uses page 1, and a successful response sets page to 2.
        mPresenter.getItemData(type,page);
        registerListener();
    }

    @Override
    public boolean isLazyFragment() {
        return true;
    }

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

    @Override
    public void showToastMsg(String msg) {
        showLongToast(msg);
    }

    @Override
    public void showLoadV(String content) {

    }

    @Override
    public void closeLoadV() {

    }

    @Override
    public void SuccessData(List<CourseItemListBean> itemListBeans) {
        // Example: a refresh sets page to 1, so the response replaces the list and page becomes 2.
        // A load-more sent with page 3 appends instead, and page becomes 4.
        if(page==1){
            courseItemListBeans.clear();
        }
        courseItemListBeans.addAll(itemListBeans);
        mAdapter.notifyDataSetChanged();
        multipleStatusView.showContent();
        page++;
    }

    @Override
    public void isLoadData(boolean isNoData) {
            RefreshUtils.getInstance().finishLoading(isNoData,swipeRefreshLayout);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                mPresenter.getItemData(type, page);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // There is no reset here: the request uses the page the last success left, for
                // example 2 after the first load.
                mPresenter.getItemData(type, page);
            }
        });
    }
}
