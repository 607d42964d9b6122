/*
 * Shows a paged list of messages of one type, with the title and type taken from the launching
 * intent. MessageNotifyPresenter fetches pages through getMessage(type, page). It calls back into
 * the view methods to show the loading, empty, error or no-network state, or to deliver a page
 * through setdata. The page field is the cursor shared by the first load, pull-to-refresh and
 * load-more. Refresh resets it to 1, and each delivered page advances it. isLoadData lets the
 * presenter end a pending refresh or load-more.
 */
package com.baijiayun.zywx.module_public.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.adapter.MessageAdapter;
import com.baijiayun.zywx.module_public.bean.MessageBean;
import com.baijiayun.zywx.module_public.mvp.contract.MessageNotifyController;
import com.baijiayun.zywx.module_public.mvp.presenter.MessageNotifyPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MessageNotifyActivity extends MvpActivity<MessageNotifyPresenter> implements MessageNotifyController.MessageNotifyView {


    private MultipleStatusView multipleStatusView;
    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private MessageAdapter messageAdapter;
    /**
     * Holds the next page to request. It starts at 1, refresh resets it, and setdata increments it
     * after each delivered page.
     */
    private int page = 1;
    /**
     * Read from the intent with default 0 and sent with every request.
     */
    private int type;


    /**
     * Extra keys read by processLogic: the top bar title and the message type.
     */
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_TYPE = "type";

    @Override
    protected MessageNotifyPresenter onCreatePresenter() {
        return new MessageNotifyPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_messagenotify);
        multipleStatusView = (MultipleStatusView) getViewById(R.id.multiplestatusview);
        multipleStatusView.setContentViewResId(R.layout.common_refresh_layout);
        topBarView = (TopBarView) getViewById(R.id.topbarview);
        swipeRefreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(this, swipeRefreshLayout);
        // Refresh and load-more are switched off until the first page has arrived (setdata).
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setEnableRefresh(false);

        // The top bar's right-hand text is not used on this screen.
        topBarView.getRightTextView().setVisibility(View.GONE);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list gets 10 dp of padding on each side, and 1 dp dividers inset 15 dp left and
        // right.
        recyclerView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(this, LinearLayoutManager.VERTICAL)
                .setLineWidthDp(1)
                .setLinePaddingDp(15, 0, 15, 0)
                .setLineColor(getResources().getColor(R.color.common_line_color3)));
        messageAdapter = new MessageAdapter(this);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void registerListener() {
        topBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                // Only action 2 closes the screen; other top bar actions are ignored.
                if (action == 2) {
                    finish();
                }
            }
        });
        messageAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, Object item) {
                onMessageClick(position, view, (MessageBean) item);
            }

            public void onMessageClick(int position, View view, MessageBean messageBean) {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes setdata pass true to addAll for the refreshed first page.
                page = 1;
                mPresenter.getMessage(type, page);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page setdata last advanced to; after the first page arrives, page
                // is 2.
                mPresenter.getMessage(type, page);
            }
        });

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        type = getIntent().getIntExtra(INTENT_EXTRA_TYPE, 0);
        topBarView.getCenterTextView().setText(title);
        // The first request always uses page 1, as the field starts there.
        mPresenter.getMessage(type, page);
    }


    @Override
    public void showToastMsg(String msg) {
        showLongToast(msg);
    }

    @Override
    public void showLoadV(String msg) {

    }

    @Override
    public void closeLoadV() {

    }

    @Override
    public void setdata(List<MessageBean> dataList) {
        // The flag passed to addAll is true only for page 1, that is the first load or a refresh,
        // and false for every later page.
        messageAdapter.addAll(dataList, page == 1);
        multipleStatusView.showContent();
        // Both gestures turn on here, so the first delivered page is what allows refresh and
        // load-more.
        swipeRefreshLayout.setEnableRefresh(true);
        swipeRefreshLayout.setEnableLoadMore(true);
        // Advances the cursor, so after a refresh (page 1) the next load-more requests page 2.
        page++;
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
    public void isLoadData(boolean state) {
        // Lets RefreshUtils finish the pending refresh or load-more on swipeRefreshLayout
        // according to the state the presenter reports.
        RefreshUtils.getInstance().finishLoading(state, swipeRefreshLayout);
    }

}
