/*
 * Handles the one-to-one token request. On success it builds play options from the response data
 * and starts playback with the current course type from CourseTypeHelper. On failure it shows the
 * exception message as a toast using the stored context.
 */
package com.nj.baijiayun.module_public.utils;

import android.content.Context;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.course.CourseTypeHelper;
import com.nj.baijiayun.module_public.helper.videoplay.VideoOptionsFactory;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper;
import com.nj.baijiayun.module_public.helper.videoplay.response.OneToOneTokenResponse;

final class VideoPlayObserver extends SimpleResultObserver<OneToOneTokenResponse> {
    final Context context;

    VideoPlayObserver(Context context) {
        this.context = context;
    }

    /**
     * Nothing is done when the request starts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(OneToOneTokenResponse oneToOneTokenResponse) {
        // getData is passed to VideoOptionsFactory as it is, with no null check here.
        VideoPlayHelper.play(VideoOptionsFactory.create(oneToOneTokenResponse.getData()), CourseTypeHelper.getCourseType());
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtil.show(context, e.getMessage());
    }
}
