/*
 * Shows a course outline as an expandable list of chapters with their lessons, and turns a tap on
 * a lesson into playback or a download. A child click checks login and the lesson's live state,
 * then asks CourseOutTokenPresenter for a token with onlineAndDown false. The adapter's
 * VideoStatusCall asks with true and passes the lesson along. The answer arrives in
 * SuccessBjyToken, and handleTokenData chooses the player route or downloader from that flag and
 * from the token's type and sub_type. The download settings are built in onCreateViewLazy, before
 * any tap can request a token.
 */
package com.baijiayun.zywx.module_course.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.permissions.PerMissionsManager;
import com.baijiayun.basic.libwapper.permissions.interfaces.PerMissionCall;
import com.baijiayun.common_down.BjyBackPlayDownManager;
import com.baijiayun.common_down.BjyPlayDownManager;
import com.baijiayun.common_down.bean.PlayDownConfig;
import com.baijiayun.common_down.config.BjyPlayDownConfig;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.adapter.OutLineAdapter;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.call.VideoStatusCall;
import com.baijiayun.zywx.module_course.config.CourseConstant;
import com.baijiayun.zywx.module_course.mvp.contract.CourseOutContranct;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseOutTokenPresenter;
import com.baijiayun.zywx.module_course.view.MyExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseOutFragment extends MvpFragment<CourseOutTokenPresenter> implements CourseOutContranct.CourseOutTokenView {

    private MyExpandableListView myExpandableListView;
    private OutLineAdapter mAdapter;
    /**
     * The adapter is built over this same list, so the group and child click positions index into
     * it directly.
     */
    private List<CourseInfoBean.ListBean> courseInfoChildData;

    public CourseOutFragment() {
    }

    public static CourseOutFragment newInstance(List<CourseInfoBean.ListBean> courseInfoChildData) {
        CourseOutFragment fragment = new CourseOutFragment();
        Bundle args = new Bundle();
        // The cast requires callers to pass an ArrayList of Parcelable items; any other List type
        // fails here.
        args.putParcelableArrayList("courseInfoChildData", (ArrayList<? extends Parcelable>) courseInfoChildData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }



    @Override
    protected CourseOutTokenPresenter onCreatePresenter() {
        return new CourseOutTokenPresenter(this);
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.course_courseout_layout);
        // The settings are built before any list tap, so both downloaders in handleTokenData have
        // a file path. getVideoDownLoadPath needs the fragment attached to an activity.
        new BjyPlayDownConfig.Builder()
                .with(getActivity())
                .setBjyId(33177992L)
                .setFilePath(getVideoDownLoadPath())
                .builder();
        courseInfoChildData = getArguments().getParcelableArrayList("courseInfoChildData");
        // Missing arguments give an empty outline instead of a null list for the adapter.
        if (courseInfoChildData == null)
            courseInfoChildData = new ArrayList<>();
        myExpandableListView = getViewById(R.id.course_exl);
        mAdapter = new OutLineAdapter(courseInfoChildData, getActivity());
        myExpandableListView.setAdapter(mAdapter);
        // The count is read once, before any group is expanded. With every group still collapsed
        // it equals the number of groups, so each group is expanded exactly once.
        int count = myExpandableListView.getCount();
        for (int i = 0; i < count; i++) {
            myExpandableListView.expandGroup(i);
        }
        registerListener();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int p1, int p2, long p3) {
                // Without a logged-in user, the tap opens the login screen with isAgainLogin set,
                // and no token is requested.
                if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
                    ARouter.getInstance().build("/public/LoginActivity")
                            .withBoolean("isAgainLogin", true)
                            .navigation();
                } else {
                    CourseInfoBean.ListBean.ChildBean childBean = courseInfoChildData.get(p1)
                            .getChild().get(p2);
                    // Only course_type 1 is checked against play states. For example, course_type
                    // 1 with play_type 3 shows the no-replay toast. Play_type 2 or 4, or any other
                    // course_type, falls through to the token request.
                    if (childBean.getCourse_type() == 1 && childBean.getPlay_type() == CourseConstant.PLAY_TYPE_STOP)//已停止,不支持回放
                        showToastMsg("该课程不支持回放");
                    else if (childBean.getCourse_type() == 1 && childBean.getPlay_type() == CourseConstant.PLAY_TYPE_NOT_START)//直播尚未开始
                        showToastMsg("直播尚未开始");
                    else
                        mPresenter.getBjyToken(String.valueOf(childBean.getId()), false, null);

                }
                // Returning true marks the child click as handled by this listener.
                return true;
            }
        });

        // This is the adapter-triggered path. Passing true selects the download branch, and the
        // lesson goes along because its titles name the cached file.
        mAdapter.setmCall(new VideoStatusCall() {
            @Override
            public void getVideoCall(CourseInfoBean.ListBean.ChildBean childBean) {
                mPresenter.getBjyToken(String.valueOf(childBean.getId()), true, childBean);
            }
        });
    }

    /**
     * Prefers the app-specific external directory VideoFiles. If that is unavailable and external
     * storage is mounted, it falls back to a fixed folder under the storage root; otherwise it
     * returns null.
     */
    public String getVideoDownLoadPath() {
        String pathString = null;
        File appCacheDir = getActivity().getExternalFilesDir("VideoFiles");
        if (appCacheDir != null)
            pathString = appCacheDir.getAbsolutePath();
        if (TextUtils.isEmpty(pathString))  // 是否Sdcard可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                pathString = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.baijiayun.www.app/cache/VideoFiles/";
            }
        return pathString;
    }

    @Override
    public void SuccessBjyToken(BjyTokenData bjyTokenData, boolean onlineAndDown, CourseInfoBean.ListBean.ChildBean childBean) {
        handleTokenData(bjyTokenData, onlineAndDown, childBean);
    }

    /**
     * Download mode (onlineAndDown true): type "1" with sub_type "huifang" uses the back-play
     * downloader keyed by room_id, type "1" with any other sub_type shows a toast, and any other
     * type uses the video downloader keyed by video_id. Play mode: type "1" opens the live room
     * for "zhibo" or back-play for "huifang"; any other type opens the video player only for
     * "shipin". Any sub_type left unmatched in play mode does nothing.
     */
    private void handleTokenData(BjyTokenData bjyTokenData, boolean onlineAndDown, CourseInfoBean.ListBean.ChildBean childBean) {

        if (onlineAndDown) {//为下载的情况
            // The download is set up inside the storage-permission callback, so it starts only
            // after the permission request has answered.
            PerMissionsManager.newInstance().getUserPerMissions(getActivity(), new PerMissionCall() {
                @Override
                public void userPerMissionStatus(boolean isAgree) {
                    if (bjyTokenData.getType().equals("1")) {//回放和直播的情况
                        if (bjyTokenData.getSub_type().equals("huifang")) {
                            // Back-play downloads use room_id as the video id, with the session id
                            // fixed at "0" and the encrypt type at 0.
                            PlayDownConfig playDownConfig = new PlayDownConfig.Bulider()
                                    .setCourerName(childBean.getBasis_title()) //  课程名
                                    .setEncryptType(0)
                                    .setFileName(childBean.getPeriods_title())    //课程文件名
                                    .setOccName(childBean.getClassify_title())  // 职业名
                                    .setSectionName(childBean.getChapter_title())   //章节名
                                    .setSessionId("0") // 默认0
                                    .setToken(bjyTokenData.getToken()) // token
                                    .setuId(Long.parseLong(AppUserInfoHelper.getInstance().getUserInfo().getUid())) // uid
                                    .setVideoId(Long.parseLong(bjyTokenData.getRoom_id()))  //视频id
                                    .builder();
                            try {
                                // Only startDown is guarded: its exceptions are logged, and the
                                // success toast is then skipped.
                                BjyBackPlayDownManager.Instance().startDown(playDownConfig);
                                Toast.makeText(getActivity(), "已加入课程缓存中....", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }
                        } else//直播无法下载
                            showToastMsg("直播无法下载!");
                    } else {//视频的情况
                        // Same metadata as the back-play case, but keyed by video_id and handed to
                        // BjyPlayDownManager.
                        PlayDownConfig playDownConfig = new PlayDownConfig.Bulider()
                                .setCourerName(childBean.getBasis_title()) //  课程名
                                .setEncryptType(0)
                                .setFileName(childBean.getPeriods_title())    //课程文件名
                                .setOccName(childBean.getClassify_title())  // 职业名
                                .setSectionName(childBean.getChapter_title())   //章节名
                                .setSessionId("0") // 默认0
                                .setToken(bjyTokenData.getToken()) // token
                                .setuId(Long.parseLong(AppUserInfoHelper.getInstance().getUserInfo().getUid())) // uid
                                .setVideoId(Long.parseLong(bjyTokenData.getVideo_id()))  //视频id
                                .builder();
                        try {
                            BjyPlayDownManager.Instance().startDown(playDownConfig);
                            Toast.makeText(getActivity(), "已加入课程缓存中....", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {//不为下载
            if (bjyTokenData.getType().equals("1")) {//回放和直播
                if (bjyTokenData.getSub_type().equals("zhibo")) {
                    Bundle bundle = new Bundle();
                    // The live room gets the user's nickname, avatar and uid, plus the
                    // student_code from the token response.
                    bundle.putString("name", AppUserInfoHelper.getInstance().getUserInfo().getUserNiceName());
                    bundle.putString("code", bjyTokenData.getStudent_code());
                    bundle.putString("avatar", AppUserInfoHelper.getInstance().getUserInfo().getUserAval());
                    bundle.putBoolean("isGroup", false);
                    bundle.putString("userNum", AppUserInfoHelper.getInstance().getUserInfo().getUid());
                    ARouter.getInstance().build("/live/liveroom").with(bundle).navigation();
                } else if (bjyTokenData.getSub_type().equals("huifang")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pb_room_id", bjyTokenData.getRoom_id() + "");
                    bundle.putString("pb_room_token", bjyTokenData.getToken());
                    // Session id "-1" and deploy 2 are passed as fixed values for every back-play.
                    bundle.putString("pb_room_session_id", "-1");
                    bundle.putInt("pb_room_deploy", 2);
                    ARouter.getInstance().build("/backplay/play").with(bundle).navigation();
                }
            } else {//视频
                if (bjyTokenData.getSub_type().equals("shipin")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("token", bjyTokenData.getToken());
                    // This bjyId string repeats the id set in the download config in
                    // onCreateViewLazy.
                    bundle.putString("bjyId", "33177992");
                    bundle.putString("isOnLine", "1");
                    // video_id is parsed to a long here, so the response must carry a numeric
                    // value.
                    bundle.putLong("videoId", Long.parseLong(bjyTokenData.getVideo_id()));
                    ARouter.getInstance().build("/playvideo/open").with(bundle).navigation();
                }
            }
        }
    }

    @Override
    public void showToastMsg(String msg) {
        showLongToast(msg);
    }

    @Override
    public void showLoadV(String content) {
        // Loading-dialog hooks of the token view contract, mapped onto the base fragment's dialog.
        showLoadDiaLog(content);
    }

    @Override
    public void closeLoadV() {
        hidLoadDiaLog();
    }


}
