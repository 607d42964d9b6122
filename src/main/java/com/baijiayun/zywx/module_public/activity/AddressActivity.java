/*
 * Shows the user's shipping addresses in a MultipleStatusView and forwards row actions to
 * AddressPresenter. The presenter's results come back through the IAddressView methods at the end,
 * which update the adapter or switch the view's state. registerListener uses mTopBarView,
 * mStatusView and mAdapter, so it must run after initView. processLogic starts the first load.
 */
package com.baijiayun.zywx.module_public.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.adapter.AddressAdapter;
import com.baijiayun.zywx.module_public.mvp.contract.AddressContract;
import com.baijiayun.zywx.module_public.mvp.presenter.AddressPresenter;

import java.util.List;

import www.baijiayun.zywx.module_common.address.bean.AddressBean;

/**
 * The user's shipping addresses (route /public/address): the default first; set default, delete.
 */
public class AddressActivity extends MvpActivity<AddressContract.AddressPresenter> implements AddressContract.IAddressView {
    private TopBarView mTopBarView;
    private MultipleStatusView mStatusView;
    private AddressAdapter mAdapter;

    @Override
    protected AddressContract.AddressPresenter onCreatePresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_address);
        mTopBarView = getViewById(R.id.topbarview);
        mTopBarView.getCenterTextView().setText(R.string.public_address);
        mStatusView = getViewById(R.id.multiplestatusview);
        // The RecyclerView lives inside this content layout, so it can only be looked up from
        // mStatusView after this line.
        mStatusView.setContentViewResId(R.layout.basic_recycler_layout);
        RecyclerView recyclerView = mStatusView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(this, LinearLayoutManager.VERTICAL).setLineWidthDp(10));
        mAdapter = new AddressAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action 2 closes the page. Other top bar actions are ignored.
                if (action == 2) {
                    finish();
                }
            }
        });
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same load as the first open.
                mPresenter.getAddresses();
            }
        });
        mAdapter.setOnAddressListener(new AddressAdapter.OnAddressListener() {
            @Override
            public void onDeleteClick(int position, AddressBean addressBean) {
                mPresenter.delete(position, addressBean);
            }

            @Override
            public void onEditClick(int position, AddressBean addressBean) {
            }

            @Override
            public void onSetDefaultClick(int position, AddressBean addressBean) {
                mPresenter.setDefault(position, addressBean);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPresenter.getAddresses();
    }

    @Override
    public void showAddresses(List<AddressBean> list) {
        mStatusView.showContent();
        // The status view is switched to content before the list is filled.
        mAdapter.addAll(list, true);
    }

    @Override
    public void defaultChanged(int position) {
        // Only the position is passed back, and moving the mark is left to
        // AddressAdapter.setDefault.
        mAdapter.setDefault(position);
    }

    @Override
    public void deleted(int position) {
        // delete returns true when the list is left empty, and only then is the empty state shown.
        if (mAdapter.delete(position)) {
            mStatusView.showEmpty();
        }
    }

    @Override
    public void showLoadView() {
        mStatusView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        mStatusView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        // This is the presenter's empty answer, as opposed to an emptied list after a delete.
        mStatusView.showEmpty();
    }

    @Override
    public void showErrorData() {
        mStatusView.showError();
    }
}
