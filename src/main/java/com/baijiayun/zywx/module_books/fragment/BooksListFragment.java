/*
 * A refreshable, paged list of books built on MultiRefreshFragment. The base class calls these
 * overrides to style the RecyclerView, create the adapter and the presenter, and react to taps. A
 * tap opens BooksDetailActivity for the tapped book.
 */
package com.baijiayun.zywx.module_books.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.zywx.module_books.R;
import com.baijiayun.zywx.module_books.activity.BooksDetailActivity;
import com.baijiayun.zywx.module_books.adapter.BooksListAdapter;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.presenter.BooksListPresenter;

import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshFragment;

public class BooksListFragment extends MultiRefreshFragment<BookInfoBean,BooksListPresenter> {
    @Override
    protected void initRecyclerViewStyle(RecyclerView recyclerView) {
        // Sets a white background and a vertical, non-reversed linear layout, so items stack top
        // to bottom.
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The divider is 1dp thick and starts 120dp in from the left, with no padding on the other
        // three sides.
        CommonLineDividerDecoration decoration = new CommonLineDividerDecoration(mActivity, LinearLayoutManager.VERTICAL)
                .setLineWidthDp(1)
                .setLinePaddingDp(120, 0, 0, 0)
                .setLineColor(ContextCompat.getColor(mActivity, R.color.common_line_color));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onPageItemClick(int position, BookInfoBean bookInfoBean) {
        Intent intent = new Intent(mActivity, BooksDetailActivity.class);
        // Only the book id is passed, as an int under the key extra_id, so the detail screen has
        // to read that same key.
        intent.putExtra("extra_id", bookInfoBean.getId());
        startActivity(intent);
    }

    @Override
    public CommonRecyclerAdapter getRecyclerAdapter() {
        // Returns a new adapter on each call, bound to the host activity.
        return new BooksListAdapter(mActivity);
    }

    @Override
    protected BooksListPresenter onCreatePresenter() {
        return new BooksListPresenter(this);
    }
}
