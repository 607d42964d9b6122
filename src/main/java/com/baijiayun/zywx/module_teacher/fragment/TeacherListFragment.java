/*
 * Shows one category's teachers as a vertical list with pull-to-refresh and paging from the shared
 * multi-refresh template. The fragment sets the list's look, adapter and presenter, and it opens
 * the detail screen when a row is tapped. TeacherListPresenter loads the data, and the template
 * base drives the paging.
 */
package com.baijiayun.zywx.module_teacher.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.zywx.module_teacher.R;
import com.baijiayun.zywx.module_teacher.activity.TeacherDetailActivity;
import com.baijiayun.zywx.module_teacher.adapter.TeacherListAdapter;
import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;
import com.baijiayun.zywx.module_teacher.presenter.TeacherListPresenter;

import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshFragment;

public class TeacherListFragment extends MultiRefreshFragment<TeacherInfoBean, TeacherListPresenter> {
    @Override
    protected void initRecyclerViewStyle(RecyclerView recyclerView) {
        // The white background and 1dp divider lines, inset 10px on the left and right, are purely
        // visual.
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new CommonLineDividerDecoration(mActivity, 1)
                        .setLineWidthDp(1)
                        .setLinePaddingPx(10, 0, 10, 0)
                        .setLineColor(ContextCompat.getColor(mActivity, R.color.common_line_color)));
    }

    @Override
    public CommonRecyclerAdapter getRecyclerAdapter() {
        return new TeacherListAdapter(mActivity);
    }

    @Override
    protected TeacherListPresenter onCreatePresenter() {
        return new TeacherListPresenter(this);
    }

    /**
     * Sends the tapped teacher's id under the key "teacher_id", which the detail activity has to
     * read with that same key.
     */
    @Override
    protected void onPageItemClick(int position, TeacherInfoBean teacherInfoBean) {
        Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
        intent.putExtra("teacher_id",teacherInfoBean.getTeacher_id());
        startActivity(intent);
    }

}
