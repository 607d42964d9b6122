/*
 * Handles the play-token request started by PublicCourseHolder. On success it closes the loading
 * dialog and starts playback with the returned token and the stored course type. On failure it
 * closes the dialog and shows the error message as a toast.
 */
package com.nj.baijiayun.module_public.holder;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper;

class PlayTokenCallback extends SimpleResultObserver<PlayTokenResponse> {
    final PublicCourseHolder holder;
    final IosLoadingDialog dialog;
    final int courseType;

    PlayTokenCallback(PublicCourseHolder holder, IosLoadingDialog dialog, int courseType) {
        this.holder = holder;
        this.dialog = dialog;
        this.courseType = courseType;
    }

    @Override
    public void onSuccess(PlayTokenResponse result) {
        // The dialog is dismissed in both outcomes here because onFinish does nothing.
        dialog.dismiss();
        VideoPlayHelper.play(result.getData(), courseType);
    }

    @Override
    public void onFailure(Exception e) {
        dialog.dismiss();
        ToastUtil.show(holder.getContext(), e.getMessage());
    }

    @Override
    public void onFinish() {
    }
}
