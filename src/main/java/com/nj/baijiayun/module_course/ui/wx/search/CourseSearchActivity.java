/*
 * Fills in the SearchActivity template for courses. CourseSearchPresenter runs the search,
 * CourseMainAdapter shows results in a vertical list, and the template stores past queries under
 * the preference names given here.
 */
package com.nj.baijiayun.module_course.ui.wx.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.zywx.module_main.adapter.CourseMainAdapter;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.mvp.presenter.CourseSearchPresenter;

import www.baijiayun.zywx.module_common.template.search.SearchActivity;
import www.baijiayun.zywx.module_common.template.search.SearchContract;

/**
 * The course search ("/course/search"): courses whose title holds the word; a tap opens the course.
 */
public class CourseSearchActivity extends SearchActivity<CourseItemListData> {
    @Override
    protected CommonRecyclerAdapter getAdapter() {
        return new CourseMainAdapter(this);
    }

    @Override
    protected void initRecyclerStyle(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected String getSPName() {
        // Key and file name of the saved search history; changing either leaves history saved
        // under the old names unread.
        return "history";
    }

    @Override
    protected String getSPFileName() {
        return "course_search";
    }

    @Override
    protected void onListItemClick(int position, CourseItemListData data) {
        // The tapped item's id goes to the course info route as "course_id"; nothing else from the
        // item is passed.
        ARouter.getInstance().build("/course/info").withString("course_id", data.getId()).navigation(this);
    }

    @Override
    protected SearchContract.ISearchPresenter<CourseItemListData> onCreatePresenter() {
        // The presenter is given this activity as its view.
        return new CourseSearchPresenter(this);
    }
}
