/*
 * Shows one news class as a vertical list on top of the multi-refresh template. The template
 * handles paging through the presenter created here and calls back when a row is tapped. A tap
 * opens the detail activity and passes the item's id.
 */
package com.baijiayun.zywx.module_public.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.activity.NewsDetailActivity;
import com.baijiayun.zywx.module_public.adapter.NewsListAdapter;
import com.baijiayun.zywx.module_public.bean.NewsListItemBean;
import com.baijiayun.zywx.module_public.mvp.presenter.NewsListFragmentPresenter;

import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshFragment;

/**
 * The news of one class (a tab of NewsListActivity); a tap opens the article.
 */
public class NewsListFragment extends MultiRefreshFragment<NewsListItemBean, NewsListFragmentPresenter> {

    @Override
    protected NewsListFragmentPresenter onCreatePresenter() {
        // The presenter takes this fragment as its view and creates the model that fetches each
        // page.
        return new NewsListFragmentPresenter(this);
    }

    @Override
    public CommonRecyclerAdapter getRecyclerAdapter() {
        return new NewsListAdapter(mActivity);
    }

    @Override
    protected void initRecyclerViewStyle(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // Draws a one-dp line between rows, in the shared line colour from resources.
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(mActivity, LinearLayoutManager.VERTICAL)
                .setLineWidthDp(1)
                .setLineColor(getResources().getColor(R.color.common_line_color3)));
    }

    @Override
    protected void onPageItemClick(int position, NewsListItemBean item) {
        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
        // The id is sent as a String extra, so the detail screen must read this key as text, not
        // as a number.
        intent.putExtra(NewsDetailActivity.INTENT_EXTRA_NEWSID, String.valueOf(item.getId()));
        startActivity(intent);
    }
}
