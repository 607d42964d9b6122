/*
 * Lists notice categories and opens MessageNotifyActivity for the one tapped. processLogic asks
 * the presenter for the newest notices, and dataSuccess hands the returned message to the adapter.
 * The loading, no-network, empty and error callbacks leave the screen as it is.
 */
package com.baijiayun.zywx.module_public.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.adapter.NoticeAdapter;
import com.baijiayun.zywx.module_public.bean.MessageBean;
import com.baijiayun.zywx.module_public.bean.NewestNoticeBean;
import com.baijiayun.zywx.module_public.helper.NoticeHelper;
import com.baijiayun.zywx.module_public.mvp.contract.NoticeContract;
import com.baijiayun.zywx.module_public.mvp.presenter.NoticePresenter;

public class NoticeActivity extends MvpActivity<NoticeContract.NoticePresenter> implements NoticeContract.INoticeView {

    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    private NoticeAdapter mAdapter;

    @Override
    protected NoticeContract.NoticePresenter onCreatePresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_notice);
        mTopBarView = (TopBarView) getViewById(R.id.topbarview);
        // The title is set here once, because the layout's top bar is shared with other screens.
        mTopBarView.getCenterTextView().setText(R.string.common_notice);
        mRecyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        // Notices are laid out vertically on a white background.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mAdapter = new NoticeAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Dividers are 1dp lines in common_line_color3, inset 15dp on the left and right.
        mRecyclerView.addItemDecoration(new CommonLineDividerDecoration(this, RecyclerView.VERTICAL)
                .setLineColor(getResources().getColor(R.color.common_line_color3))
                .setLinePaddingDp(15, 0, 15, 0)
                .setLineWidthDp(1));
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Every top bar action is treated as back, whatever its action code.
                onBackPressed();
            }
        });
        mAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, MessageBean info) {
                // A null item opens nothing; otherwise the next screen gets its title from
                // NoticeHelper by list position and its type from the item's message classify,
                // under the keys title and type.
                if (info != null) {
                    Intent intent = new Intent(NoticeActivity.this, MessageNotifyActivity.class);
                    intent.putExtra("title", NoticeHelper.getNoticeTitle(NoticeActivity.this, position));
                    intent.putExtra("type", info.getMessage_classify());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPresenter.getNoticeInfo();
    }

    /**
     * Loading, no-network, empty and error states change nothing on screen; the list keeps
     * whatever it last showed.
     */
    @Override
    public void showLoadView() {

    }

    @Override
    public void dataSuccess(NewestNoticeBean.Message bean) {
        // The whole returned message goes to the adapter in a single call.
        mAdapter.setMessage(bean);
    }

    @Override
    public void showNoNetWork() {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showErrorData() {

    }
}
