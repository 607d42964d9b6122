/*
 * Shows a calendar with a list of live lessons for the chosen day, and lets the user filter the
 * list by class and open a lesson. The selected day (currentPostDay) and the class filter id
 * (currentPostClassfly) are shared state, and every list request sends both to the presenter. A
 * date tap, the jump-to-today button and a String arriving on RxBus each update one of them and
 * request the list again. The presenter answers through SuccessData, which rebuilds the list. A
 * lesson click asks for a playback token, and SuccessBjyToken uses it to open either the live room
 * or the replay player.
 */
package com.baijiayun.zywx.module_course.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.utils.ToActivityUtil;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.activity.CourseSelectClassActivity;
import com.baijiayun.zywx.module_course.adapter.ArticleAdapter;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.LiveMainListBean;
import com.baijiayun.zywx.module_course.bean.LiveMianListData;
import com.baijiayun.zywx.module_course.call.LiveMainCall;
import com.baijiayun.zywx.module_course.mvp.contract.LiveMainContranct;
import com.baijiayun.zywx.module_course.mvp.presenter.LiveMainPresenter;
import com.baijiayun.zywx.module_course.view.GroupItemDecoration;
import com.baijiayun.zywx.module_course.view.GroupRecyclerView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;

public class LiveMainFragment extends MvpFragment<LiveMainPresenter> implements LiveMainContranct.LiveMainView, CalendarView.OnDateSelectedListener, CalendarView.OnYearChangeListener {
    private CalendarView mCalendarView;
    private TextView mTextMonthDay;
    private RelativeLayout mRelativeTool;
    private CalendarLayout mCalendarLayout;
    private GroupRecyclerView mRecyclerView;

    private MultipleStatusView multipleStatusView;

    private String currentPostDay;//当前选中日期，格式 年-月-日
    private String currentPostClassfly = "";//筛选 班级id,为空默认

    private ImageView course_sx_img;//筛选跳转
    private TextView current_day;

    @Override
    public boolean isLazyFragment() {
        return true;
    }


    public static LiveMainFragment newInstance() {
        LiveMainFragment fragment = new LiveMainFragment();
        return fragment;
    }


    @Override
    protected LiveMainPresenter onCreatePresenter() {
        return new LiveMainPresenter(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.common_multi_status_layout);
        initView();
        // Month and day are concatenated without zero padding, so a single-digit month or day
        // gives a one-digit field; every other place that builds currentPostDay uses the same
        // format.
        currentPostDay = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
        // The initial request is the only one that passes true as the third argument; every
        // refresh afterwards passes false.
        mPresenter.getCurrentListMain(currentPostDay, currentPostClassfly, true);
        // Every String posted on the bus is taken as a new class filter id and reloads the current
        // day's list; this subscription is released in onDestroyViewLazy.
        RxBus.getInstanceBus().registerRxBus(this, String.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                String mclassFly = (String) o;
                currentPostClassfly = mclassFly;
                mPresenter.getCurrentListMain(currentPostDay, currentPostClassfly, false);
            }
        });
    }


    @Override
    public void initView() {

        super.initView();
        multipleStatusView = (MultipleStatusView) getViewById(R.id.multiplestatusview);
        // The content layout is set before the lookups below, because the filter image, header and
        // calendar are looked up from the same view tree.
        multipleStatusView.setContentViewResId(R.layout.course_livemain_top_layout);
        course_sx_img = (ImageView) getViewById(R.id.course_sx_img);
        mTextMonthDay = (TextView) findViewById(R.id.tv_month_day);
        mRelativeTool = (RelativeLayout) findViewById(R.id.rl_tool);
        mCalendarView = (com.haibin.calendarview.CalendarView) findViewById(R.id.calendarView);
        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.showYearSelectLayout(mCalendarView.getCurYear());
            }
        });
        // Jumping to today moves the calendar and resets currentPostDay itself, then reloads with
        // the current class filter.
        findViewById(R.id.current_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
                currentPostDay = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
                mPresenter.getCurrentListMain(currentPostDay, currentPostClassfly, false);
            }
        });

        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnYearChangeListener(this);
        // This only sets the starting header text; onDateSelected and onYearChange overwrite it
        // afterwards.
        mTextMonthDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        mRecyclerView = (GroupRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new GroupItemDecoration());
        // The current filter id is passed to the class picker as the "currentPostClassfly" extra;
        // this handler never changes it, and only the RxBus subscription applies a new one.
        course_sx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivityUtil.newInsance().toNextActivity(
                        getActivity(), CourseSelectClassActivity.class, new String[][]{{"currentPostClassfly", currentPostClassfly}});
            }
        });

    }

    /***
     * 请求返回
     * @param mLiveMianListData
     */
    @Override
    public void SuccessData(LiveMianListData mLiveMianListData) {
        // A new adapter is built for every response, and its click callback is attached right
        // after it is set, so each list refresh replaces both the data and the callback.
        ArticleAdapter adapter = new ArticleAdapter(getActivity(), mLiveMianListData);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.notifyDataSetChanged();
        multipleStatusView.showContent();
        adapter.setmCall(new LiveMainCall() {
            @Override
            public void getLiveMainOb(LiveMainListBean liveMainName) {
                // Clicking a lesson requests a token for its chapter id with isDownVideo false;
                // the answer arrives in SuccessBjyToken.
                mPresenter.getBjyToken(liveMainName.getChapter_id(), false);
            }
        });
    }

    /***
     * 获取直播token 返回
     * @param mTokenData
     */
    @Override
    public void SuccessBjyToken(BjyTokenData mTokenData, boolean isDownVideo) {

        // Type "1" with sub_type "zhibo" opens the live room; everything else goes to replay.
        if (mTokenData.getType().equals("1") && "zhibo".equals(mTokenData.getSub_type())) {
            // The live room gets the name, avatar and user number of the logged-in user, and the
            // student code from the token response.
            Bundle mBundle = new Bundle();
            mBundle.putString("name", AppUserInfoHelper.getInstance().getUserInfo().getUserNiceName());
            mBundle.putString("code", mTokenData.getStudent_code());
            mBundle.putString("avatar", AppUserInfoHelper.getInstance().getUserInfo().getUserAval());
            mBundle.putBoolean("isGroup", false);
            mBundle.putString("userNum", AppUserInfoHelper.getInstance().getUserInfo().getUid());
            ARouter.getInstance().build("/live/liveroom").with(mBundle).navigation();
        } else {
            //回放，需要传递一个可用token
            Bundle mBundles = new Bundle();
            // The room id is turned into a string by concatenation; the session id "-1" and the
            // deploy value 2 are fixed for every replay.
            mBundles.putString("pb_room_id", "" + mTokenData.getRoom_id());
            mBundles.putString("pb_room_token", mTokenData.getToken());
            mBundles.putString("pb_room_session_id", "-1");
            mBundles.putInt("pb_room_deploy", 2);
            ARouter.getInstance().build("/backplay/play").with(mBundles).navigation();
        }

    }


    /**
     * These presenter callbacks map loading, offline, empty and error states onto the status view
     * that wraps the list.
     */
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
    public void showToastMsg(String msg) {
        showLongToast(msg);
    }

    @Override
    public void showLoadV(String msg) {
        showLoadDiaLog(msg);
    }

    @Override
    public void closeLoadV() {
        hidLoadDiaLog();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        mTextMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        // The header follows every selection, but the list reloads only when isClick is true, so a
        // selection reported with isClick false changes only the header.
        if (isClick) {
            currentPostDay = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            mPresenter.getCurrentListMain(currentPostDay, currentPostClassfly, false);
        }
    }

    @Override
    public void onYearChange(int year) {
        // While the year picker is open the header shows only the year; the next date selection
        // restores the year-month text.
        mTextMonthDay.setText(String.valueOf(year));
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unsubscribing here stops bus events from reaching this fragment's presenter and views
        // after its view is gone.
        RxBus.getInstanceBus().unSubscribe(this);
    }
}
