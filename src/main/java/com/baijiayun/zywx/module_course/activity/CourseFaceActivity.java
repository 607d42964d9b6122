/*
 * Lists CourseFaceBean entries inside a MultipleStatusView and opens CourseInfoActivity for a
 * tapped entry. processLogic asks the presenter for the list. The view callbacks switch the status
 * view to loading, no-network, empty, error or content, and dataSuccess also hands the entries to
 * the adapter. A tapped entry's id travels as a string course_id extra, the same extra name
 * CourseChapterActivity reads.
 */
package com.baijiayun.zywx.module_course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.CourseFaceAdapter;
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseFaceContract;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseFacePresenter;

import java.util.List;

public class CourseFaceActivity extends MvpActivity<CourseFaceContract.AbstractCourseFacePresenter>
        implements CourseFaceContract.ICourseFaceView {
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    private MultipleStatusView mMultipleStatusView;
    private CourseFaceAdapter mAdapter;

    @Override
    protected CourseFaceContract.AbstractCourseFacePresenter onCreatePresenter() {
        return new CourseFacePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.course_activity_course_face);

        mTopBarView = getViewById(R.id.topbarview);
        mMultipleStatusView = getViewById(R.id.multiplestatusview);
        mMultipleStatusView.setContentViewResId(R.layout.basic_recycler_layout);
        mRecyclerView = getViewById(R.id.recyclerView);
        // Adds 10 dp of top and bottom padding, converted to pixels for the device density.
        mRecyclerView.setPadding(0, DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10));
        mAdapter = new CourseFaceAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new CommonLineDividerDecoration(this, LinearLayoutManager.VERTICAL, true).
                setLineColor(ContextCompat.getColor(this, R.color.white)).setLineWidthDp(1).setLinePaddingDp(10, 0, 10, 0));
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                // Any top-bar action goes back, whatever its action code or tag.
                onBackPressed();
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<CourseFaceBean>() {
            @Override
            public void onItemClick(int position, View convertView, CourseFaceBean entity) {
                openCourseInfo(position, convertView, entity);
            }

            private void openCourseInfo(int position, View convertView, CourseFaceBean entity) {
                Intent intent = new Intent(CourseFaceActivity.this, CourseInfoActivity.class);
                // The numeric id is sent as a string under the course_id extra.
                intent.putExtra("course_id", String.valueOf(entity.getId()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPresenter.getFaceList();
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

    @Override
    public void dataSuccess(List<CourseFaceBean> list) {
        // The status view switches to content before the list reaches the adapter. An empty list
        // still shows content here, because the empty state is reached only through showNoData.
        mMultipleStatusView.showContent();
        mAdapter.addAll(list);
    }
}
