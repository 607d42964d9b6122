/*
 * Lists the courses related to the current one in a vertical RecyclerView, and opens a course's
 * detail page when a row is tapped. The list arrives as a Parcelable ArrayList in the arguments.
 * It is handed to CourseRelativeAdapter through addAll once, in onCreateViewLazy, and nothing here
 * updates it afterwards. The click listener is attached only after the adapter exists, because
 * registerListener uses mAdapter.
 */
package com.baijiayun.zywx.module_course.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.fragment.LazyFragment;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.CourseRelativeAdapter;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CourseRelativeFragment extends LazyFragment {


    private List<CourseInfoBean.CourseItem> courseInfoChildData;
    private RecyclerView mRecyclerView;
    private CourseRelativeAdapter mAdapter;


    public static CourseRelativeFragment newInstance(List<CourseInfoBean.CourseItem> courseInfoChildData) {
        CourseRelativeFragment fragment = new CourseRelativeFragment();
        Bundle args = new Bundle();
        // Callers must pass an ArrayList of Parcelable items; the cast fails for any other List
        // type.
        args.putParcelableArrayList("courseInfoChildData", (ArrayList<? extends Parcelable>) courseInfoChildData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.course_relative_layout);
        courseInfoChildData = getArguments().getParcelableArrayList("courseInfoChildData");
        // If the arguments hold no list, the adapter gets an empty one rather than null.
        if (courseInfoChildData == null)
            courseInfoChildData = new ArrayList<>();
        mAdapter = new CourseRelativeAdapter(getActivity());
        mAdapter.addAll(courseInfoChildData);
        mRecyclerView = getViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // Draws a 1 dp divider in common_line_color3 between rows, with padding values 10, 0, 10,
        // 0 in dp.
        mRecyclerView.addItemDecoration(new CommonLineDividerDecoration(mActivity, LinearLayoutManager.VERTICAL)
                .setLineColor(getResources().getColor(R.color.common_line_color3))
                .setLineWidthDp(1)
                .setLinePaddingDp(10, 0, 10, 0));
        mRecyclerView.setAdapter(mAdapter);
        registerListener();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, Object data) {
                // The adapter hands the row's item over as an Object, and it is cast to
                // CourseItem. That holds because only CourseItems were added through addAll.
                openCourseInfo(position, view, (CourseInfoBean.CourseItem) data);
            }

            public void openCourseInfo(int position, View view, CourseInfoBean.CourseItem courseItem) {
                // The id goes as a string under course_id, the same value as
                // CourseAppConfig.COURSEINFO_ID.
                ARouter.getInstance().build("/course/info")
                        .withString("course_id", String.valueOf(courseItem.getId()))
                        .navigation();
            }
        });
    }
}
