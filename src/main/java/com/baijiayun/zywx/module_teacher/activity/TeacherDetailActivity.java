/*
 * Shows one teacher's profile and courses. processLogic passes the teacher id from the launching
 * intent to the presenter, which reports back through the view callbacks below. The loading,
 * empty, error and no-network callbacks switch the MultipleStatusView, and dataSuccess reveals the
 * content and hands the whole detail bean to HeaderRecyclerAdapter. A pull on the refresh layout
 * asks the presenter for courses: loadMoreCourse appends courses and loadFinish ends the pull
 * through RefreshUtils. Tapping a course routes to the course info page with that course's id.
 */
package com.baijiayun.zywx.module_teacher.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_teacher.R;
import com.baijiayun.zywx.module_teacher.adapter.HeaderRecyclerAdapter;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;
import com.baijiayun.zywx.module_teacher.contact.TeacherDetailContact;
import com.baijiayun.zywx.module_teacher.presenter.TeacherDetailPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 老师详情
 */
public class TeacherDetailActivity extends MvpActivity<TeacherDetailContact.ITeacherDetailPresenter> implements TeacherDetailContact.ITeacherDetailView {

    /**
     * Intent extra key under which callers pass the teacher id. It is read once in processLogic;
     * if it is absent, getStringExtra gives null and that null goes to the presenter unchanged.
     */
    public static final String EXTRA_TEACHER_ID = "teacher_id";

    private MultipleStatusView mMultipleStateView;
    private SmartRefreshLayout mRefreshLayout;
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;

    private HeaderRecyclerAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.teacher_activity_teacher_detail);

        mMultipleStateView = ((MultipleStatusView) getViewById(R.id.multiplestatusview));
        mMultipleStateView.setContentViewResId(R.layout.teacher_layout_teacher_detail);
        // Looked up through the status view rather than the activity because the refresh layout
        // belongs to the content layout set on the line above.
        mRefreshLayout = mMultipleStateView.findViewById(R.id.refreshLayout);
        RefreshUtils.getInstance().defaultRefreSh(this, mRefreshLayout);
        // After the default refresh setup: the pull gesture (its listener loads the next course
        // page) stays on, load more stays off.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mTopBarView = ((TopBarView) getViewById(R.id.topbarview));

        mRecyclerView = findViewById(R.id.recycler_view);
        // A single adapter serves both the header and the course rows; it shows zero rows until
        // dataSuccess gives it a detail bean.
        mAdapter = new HeaderRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    protected TeacherDetailContact.ITeacherDetailPresenter onCreatePresenter() {
        return new TeacherDetailPresenter(this);
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Every top bar click goes back, whatever its action or extra.
                onBackPressed();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The pull gesture asks only for courses; the teacher detail itself is not fetched
                // again.
                mPresenter.getTeacherCourse();
            }
        });
        mAdapter.setOnCourseClickListener(new CommonRecyclerAdapter.OnItemClickListener<TeacherCourseBean>() {
            @Override
            public void onItemClick(int position, View v, TeacherCourseBean item) {
                // The item arrives already shifted past the header row by ItemAdapter, and its id
                // becomes the course_id extra of the /course/info route.
                ARouter.getInstance().build("/course/info")
                        .withString("course_id", item.getId())
                        .navigation();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A missing extra is passed on as null; this activity does no check of its own.
        mPresenter.getTeacherDetail(getIntent().getStringExtra(EXTRA_TEACHER_ID));
    }

    @Override
    public void showLoadView() {
        mMultipleStateView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        mMultipleStateView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        mMultipleStateView.showEmpty();
    }

    @Override
    public void showErrorData() {
        mMultipleStateView.showError();
    }

    @Override
    public void dataSuccess(TeacherDetailBean detailBean) {
        // Switches from the loading or error state to the content layout, then the adapter stores
        // the bean and appends its courses.
        mMultipleStateView.showContent();
        mAdapter.setData(detailBean);
    }

    @Override
    public void loadFinish(boolean hasMore) {
        // hasMore is passed to RefreshUtils together with the layout whose pull is being finished.
        RefreshUtils.getInstance().finishLoading(hasMore, mRefreshLayout);
    }

    @Override
    public void loadMoreCourse(List<TeacherCourseBean> courseBeans) {
        // Relies on dataSuccess having run first, since the adapter appends to the stored detail
        // bean's course list.
        mAdapter.addCourse(courseBeans);
    }

}
