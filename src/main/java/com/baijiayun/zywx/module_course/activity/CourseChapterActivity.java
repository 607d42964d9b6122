/*
 * Shows a course's chapter tree together with the last-learned chapter, the cover and a completion
 * ring, and starts playback or download of a chapter item. processLogic reads the course id from
 * the intent and asks the presenter for chapter info. dataSuccess fills the header each time and
 * fills the adapter on the first load only. Item clicks and download clicks both go through play,
 * which checks login and the item's type values before requesting a token. SuccessBjyToken hands
 * the token to VideoPlayHelper, reloads the header and sets the activity result to OK.
 */
package com.baijiayun.zywx.module_course.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.recyclerview.ExpandableRecyclerAdapter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.widget.CircleProgressView;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.CourseChapterAdapter;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.bean.CourseChapterItemInfo;
import com.baijiayun.zywx.module_course.helper.VideoPlayHelper;
import com.baijiayun.zywx.module_course.mvp.contract.CourseChapterContract;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseChapterPresenter;

public class CourseChapterActivity extends MvpActivity<CourseChapterContract.AbstractCourseChapterPresenter>
        implements CourseChapterContract.ICourseChapterView {

    private TextView titleTv;
    private CourseChapterAdapter mAdapter;
    private TextView chapterTipTv;
    private CircleProgressView circleProgressView;
    private ImageView backIv;
    private ImageView courseIv;
    private RecyclerView mRecyclerView;
    /**
     * Course id read from the intent, reused to reload chapter info after each token arrives.
     */
    private String courseId;
    private String chapterId;

    @Override
    protected CourseChapterContract.AbstractCourseChapterPresenter onCreatePresenter() {
        return new CourseChapterPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.course_activity_course_chapter);
        circleProgressView = getViewById(R.id.circle_progress_view);
        backIv = getViewById(R.id.iv_back);
        courseIv = getViewById(R.id.iv_course);
        chapterTipTv = getViewById(R.id.tv_chapter_tip);
        titleTv = getViewById(R.id.tv_title);
        mRecyclerView = getViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CourseChapterAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        courseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAdapter.setOnChildClickListener(new ExpandableRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int parentPosition, Object child) {
                playItem(parentPosition, (CourseChapterItemInfo) child);
            }

            private void playItem(int parentPosition, CourseChapterItemInfo itemInfo) {
                play(itemInfo, false);
            }
        });
        mAdapter.setOnDownloadClickListener(new CourseChapterAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(CourseChapterItemInfo itemInfo) {
                // A download click goes through the same checks as playback; it differs only in
                // the download flag passed along.
                play(itemInfo, true);
            }
        });
    }

    /**
     * Without cached user info, this opens the login route with isAgainLogin set. For course type
     * 1, play type 3 or play type 1 only shows a toast. Any other item requests a token for its
     * id, and the download flag and item are carried through to SuccessBjyToken.
     */
    private void play(CourseChapterItemInfo itemInfo, boolean isDownload) {
        if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
            ARouter.getInstance().build("/public/LoginActivity")
                    .withBoolean("isAgainLogin", true)
                    .navigation();
        } else if (itemInfo.getCourse_type() == 1 && itemInfo.getPlay_type() == 3) {
            showToastMsg("该课程不支持回放");
        } else if (itemInfo.getCourse_type() == 1 && itemInfo.getPlay_type() == 1) {
            showToastMsg("直播尚未开始");
        } else {
            mPresenter.getBjyToken(String.valueOf(itemInfo.getId()), isDownload, itemInfo);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra("course_id");
        // Passing false marks the first load, which lets dataSuccess fill the chapter list.
        mPresenter.getChapterInfo(courseId, false);
    }

    @Override
    public void dataSuccess(CourseChapterInfo courseChapterBean, boolean refreshLastLearn) {
        CourseChapterInfo.LastLearn lastLearnInfo = courseChapterBean.getLast_learn();
        GlideManager.getInstance().setCommonPhoto(courseIv, this, lastLearnInfo.getCourse_cover(), false);
        chapterId = lastLearnInfo.getChapter_id();
        titleTv.setText(courseChapterBean.getBasis_title());
        chapterTipTv.setText(getString(R.string.course_last_learn_format, lastLearnInfo.getTitle()));
        // Completion percent, truncated: 3 of 8 chapters gives 3 * 100 / 8 = 37.5, shown as 37.
        // Multiplying by 100.f first keeps the division in float rather than integer arithmetic.
        circleProgressView.setProgress((int) (courseChapterBean.getFor_chapter_count() * 100.f / courseChapterBean.getChapter_count()));
        // Reloads after a token pass true, so the chapter list is filled only once and just the
        // header fields and progress refresh.
        if (!refreshLastLearn) {
            mAdapter.addItems(courseChapterBean.getDetail());
        }
    }

    @Override
    public void SuccessBjyToken(BjyTokenData bean, boolean download, CourseChapterItemInfo itemInfo) {
        VideoPlayHelper.handleTokenData(CourseChapterActivity.this, bean, download, itemInfo);
        // Fetches chapter info again with refreshLastLearn true, so the header and progress update
        // without refilling the list.
        mPresenter.getChapterInfo(courseId, true);
        // Marks the result RESULT_OK for the activity that launched this screen once an item has
        // been opened here.
        setResult(RESULT_OK);
    }
}
