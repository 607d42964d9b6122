/*
 * Shows the user's own library as a vertical list inside a multi-state status view. initView
 * builds the list and its adapter. processLogic then asks the presenter for the whole library in
 * one call; there is no paging or refresh. The presenter answers through the view methods below,
 * and each one switches the status view to loading, empty, error, no-network or content.
 * dataSuccess writes into mAdapter, so the adapter must already exist when the presenter delivers
 * data.
 */
package com.baijiayun.zywx.module_library.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_library.R;
import com.baijiayun.zywx.module_library.adapter.MyLibraryAdapter;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;
import com.baijiayun.zywx.module_library.contact.MyLibraryContact;
import com.baijiayun.zywx.module_library.presenter.MyLibraryPresenter;

import java.util.List;

/**
 * The user's own library ("/library/mylibrary"): the bought entries with their file counts.
 */
public class MyLibraryActivity extends MvpActivity<MyLibraryContact.IMyLibraryPresenter> implements MyLibraryContact.IMyLibraryView {
    private TopBarView mTopBarView;
    private MultipleStatusView mMultipleStatusView;
    private MyLibraryAdapter mAdapter;

    @Override
    protected MyLibraryContact.IMyLibraryPresenter onCreatePresenter() {
        return new MyLibraryPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.library_activity_my_library);
        mTopBarView = getViewById(R.id.topbarview);
        mMultipleStatusView = getViewById(R.id.multiplestatusview);
        // The list layout becomes the status view's content, which showContent later reveals.
        mMultipleStatusView.setContentViewResId(R.layout.basic_recycler_layout);
        RecyclerView recyclerView = getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyLibraryAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Every top-bar action goes back, whatever the action code or extra; the bar has
                // no other behaviour on this screen.
                onBackPressed();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPresenter.getMyLibrary();
    }

    @Override
    public void dataSuccess(List<MyLibraryBean> list) {
        // The status view switches to content before the adapter receives the list, so the data
        // shows as soon as it is bound.
        mMultipleStatusView.showContent();
        mAdapter.addAll(list, true);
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
