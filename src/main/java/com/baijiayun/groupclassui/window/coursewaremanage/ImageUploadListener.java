/*
 * Uploads a picture for the board, with no progress display. A parsed response stores the URL on
 * the model and sends the uploaded model on GraphBitmapEnable, while failures mark the model
 * failed and toast. The static parse is shared with DocumentUploadListener.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import java.io.IOException;

/**
 * The upload of a picture for the board: once stored it is put on the whiteboard as a picture
 * shape (GraphBitmapEnable).
 */
class ImageUploadListener extends BJProgressCallback {
    final CourseManagePresenter presenter;
    final UploadingImageModel imageModel;

    ImageUploadListener(CourseManagePresenter presenter, UploadingImageModel imageModel) {
        this.presenter = presenter;
        this.imageModel = imageModel;
    }

    /**
     * Picture uploads show no progress.
     */
    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onResponse(BJResponse response) {
        LPUploadDocModel uploaded = parse(response);
        // Parsing runs first, but without a router the result is dropped and the model's status is
        // left unchanged.
        if (presenter.iRouter == null) return;
        if (uploaded == null) {
            imageModel.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
            if (presenter.view != null) {
                presenter.view.showToast(((CourseManageWindow) presenter.view).getView().getContext().getString(R.string.interactive_class_upload_file_fail));
            }
            return;
        }
        // The URL is stored on the model before the shape is broadcast.
        imageModel.setUploadUrl(uploaded.url);
        presenter.iRouter.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(uploaded);
    }

    @Override
    public void onFailure(HttpException e) {
        imageModel.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
        if (presenter.view != null) {
            // The toast shows the exception's own message.
            presenter.view.showToast(e.getMessage());
        }
    }

    /**
     * Null means failure: a non-success response, a null result, a nonzero errNo, missing data, or
     * an IO or runtime error while reading or parsing. The data field is decoded a second time
     * into LPUploadDocModel.
     */
    static LPUploadDocModel parse(BJResponse response) {
        if (!response.isSuccessful()) return null;
        try {
            LPShortResult result = LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
            if (result == null || result.errNo != 0 || result.data == null) return null;
            return LPJsonUtils.gson.fromJson(result.data, LPUploadDocModel.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
