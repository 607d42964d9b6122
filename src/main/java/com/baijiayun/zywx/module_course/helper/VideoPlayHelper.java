/*
 * Acts on a playback token response: it either opens the matching player through ARouter or starts
 * a download. A type of "1" picks the live room or replay player by sub type, and any other type
 * plays an ordinary video. Downloads ask for storage permission first, then build one
 * PlayDownConfig from the token and the VideoInfo titles, and send it to the replay or video
 * download manager. Sub types not handled below do nothing.
 */
package com.baijiayun.zywx.module_course.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.permissions.PerMissionsManager;
import com.baijiayun.basic.libwapper.permissions.interfaces.PerMissionCall;
import com.baijiayun.common_down.BjyBackPlayDownManager;
import com.baijiayun.common_down.BjyPlayDownManager;
import com.baijiayun.common_down.bean.PlayDownConfig;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;

public class VideoPlayHelper {

    public static final String TYPE_ZHIBO = "zhibo";
    public static final String TYPE_RECORD = "shipin";

    /**
     * When isDown is true the context is cast to Activity in download, so callers must pass an
     * Activity.
     */
    public static void handleTokenData(Context context, BjyTokenData data, boolean isDown, VideoInfo videoInfo) {
        if (isDown) {
            download(context, data, videoInfo);
        } else {
            if (data.getType().equals("1")) {//bjy
                if (data.getSub_type().equals(TYPE_ZHIBO)) {//zhibo
                    Bundle mBundle = new Bundle();
                    mBundle.putString("name", AppUserInfoHelper.getInstance().getUserInfo().getUserNiceName());
                    mBundle.putString("code", data.getStudent_code());
                    mBundle.putString("avatar", AppUserInfoHelper.getInstance().getUserInfo().getUserAval());
                    mBundle.putBoolean("isGroup", false);
                    mBundle.putString("userNum", AppUserInfoHelper.getInstance().getUserInfo().getUid());
                    ARouter.getInstance().build("/live/liveroom").with(mBundle).navigation();
                } else if (data.getSub_type().equals("huifang")) {
                    //回放，需要传递一个可用token
                    Bundle mBundles = new Bundle();
                    mBundles.putString("pb_room_id", "" + data.getRoom_id());
                    mBundles.putString("pb_room_token", data.getToken());
                    mBundles.putString("pb_room_session_id", "-1");
                    mBundles.putInt("pb_room_deploy", 2);
                    ARouter.getInstance().build("/backplay/play").with(mBundles).navigation();
                }
            } else {//no bjy
                // For a type other than "1", only the "shipin" sub type opens the video player;
                // the video id must parse as a long or Long.parseLong throws.
                if (data.getSub_type().equals(TYPE_RECORD)) {//普通视频
                    Bundle mBundle = new Bundle();
                    mBundle.putString("token", data.getToken());
                    mBundle.putString("bjyId", "33177992");
                    mBundle.putString("isOnLine", "1");
                    mBundle.putLong("videoId", Long.parseLong(data.getVideo_id()));
                    ARouter.getInstance().build("/playvideo/open").with(mBundle).navigation();
                }
            }
        }
    }


    private static void download(final Context mContext, final BjyTokenData mData, final VideoInfo videoInfo) {
        // The config is built and the download started inside the permission callback, so nothing
        // happens until the permission manager calls back.
        PerMissionsManager.newInstance().getUserPerMissions((Activity) mContext, new PerMissionCall() {
            @Override
            public void userPerMissionStatus(boolean isAgress) {
                PlayDownConfig mPlayDownConfig = new PlayDownConfig.Bulider()
                        .setCourerName(videoInfo.getBasis_title())
                        .setEncryptType(0)
                        .setFileName(videoInfo.getPeriods_title())
                        .setOccName(videoInfo.getClassify_title())
                        .setSectionName(videoInfo.getChapter_title())
                        .setSessionId("0")
                        .setToken(mData.getToken())
                        .setuId(Long.parseLong(AppUserInfoHelper.getInstance().getUserInfo().getUid()))
                        .setVideoId(Long.parseLong(mData.getType().equals("1") ? mData.getRoom_id() : mData.getVideo_id()))
                        .builder();
                // A type "1" token downloads only when its sub type is "huifang", so a live token
                // never starts a download.
                if (mData.getType().equals("1")) {//BJY
                    if (mData.getSub_type().equals("huifang")) {//回放
                        try {
                            BjyBackPlayDownManager.Instance().startDown(mPlayDownConfig);
                            Toast.makeText(mContext, "已加入课程缓存中....", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                } else {//非BJY
                    try {
                        BjyPlayDownManager.Instance().startDown(mPlayDownConfig);
                        Toast.makeText(mContext, "已加入课程缓存中....", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
