/*
 * Lets the user pick classes to filter the live schedule. processLogic asks the presenter for the
 * class list. SuccessData builds the grid adapter, preselects the ids from the intent and shows
 * it; the other show methods only switch the status view. Select-all puts the adapter into select
 * mode, and a single tap (userSelectOcc) leaves that mode but keeps the set. Confirm joins the
 * adapter's set with commas, posts it on RxBus and finishes. Before data arrives mAdapter is null,
 * so select-all does nothing and confirm posts an empty string.
 */
package com.baijiayun.zywx.module_course.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.CourseSelectClassAdapter;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassData;
import com.baijiayun.zywx.module_course.call.SelectClassCall;
import com.baijiayun.zywx.module_course.mvp.contract.CourseSelectClassContranct;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseSelectClassPresenter;

import java.util.List;

/**
 * Class filter of the live schedule: the classes come from the server, the current filter
 * ("currentPostClassfly", class ids joined by commas) is preselected, and the confirmed choice is
 * posted on the bus as the same kind of string.
 */
public class CourseSelectClassActivity extends MvpActivity<CourseSelectClassContranct.CourseSelectClassPresenter>
        implements CourseSelectClassContranct.CourseSelectClassView, SelectClassCall {

    private TopBarView mTopBarView;
    private MultipleStatusView mMultipleStatusView;
    private GridView mGridView;
    private TextView mSelectAllTxt;
    private TextView mConfirmTxt;
    private CourseSelectClassAdapter mAdapter;

    @Override
    protected CourseSelectClassContranct.CourseSelectClassPresenter onCreatePresenter() {
        return new CourseSelectClassPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.course_activity_select_class);
        mTopBarView = getViewById(R.id.topbarview);
        mSelectAllTxt = getViewById(R.id.select_all_txt);
        mConfirmTxt = getViewById(R.id.confirm_txt);
        mMultipleStatusView = getViewById(R.id.multiplestatusview);
        // Gives the status view its content layout, which holds class_grid.
        mMultipleStatusView.setContentViewResId(R.layout.course_select_class_grid);
        mGridView = getViewById(R.id.class_grid);
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Every top bar action closes the screen, because action and extra are ignored.
                onBackPressed();
            }
        });
        mSelectAllTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // setSelect(true) alone doesn't redraw; notifyDataSetChanged makes the grid
                    // rebind every cell.
                    mAdapter.setSelect(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted string has the same form as the extra. A set of 3 and 7 posts "3,7",
                // in the set's iteration order. An empty set posts "", the same as when no data
                // came.
                RxBus.getInstanceBus().post(mAdapter == null ? "" : TextUtils.join(",", mAdapter.getStringSet()));
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mPresenter.getCourseSelectClassData();
    }

    @Override
    public void SuccessData(List<CourseSelectClassData> list) {
        mMultipleStatusView.showContent();
        mAdapter = new CourseSelectClassAdapter(list, this);
        // The extra is read only when data arrives. "3,7" preselects ids "3" and "7", while null
        // or empty preselects nothing.
        String current = getIntent().getStringExtra("currentPostClassfly");
        if (!TextUtils.isEmpty(current)) {
            mAdapter.setHaveSelect(current.split(","));
        }
        mGridView.setAdapter(mAdapter);
    }

    /**
     * A single tap ends the select-all mode, so the taps change the set from here on.
     */
    @Override
    public void userSelectOcc() {
        mAdapter.setSelect(false);
        // The current set is copied to an array first and then given back as the selection, so the
        // ids chosen by select-all stay chosen once the mode ends.
        mAdapter.setHaveSelect(mAdapter.getStringSet().toArray(new String[0]));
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
