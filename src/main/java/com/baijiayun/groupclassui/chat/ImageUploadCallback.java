/*
 * Handles the reply to one chat-picture upload for the presenter that started it. A successful
 * reply is parsed into the stored document, its address is recorded on the placeholder model, and
 * the picture is sent through the room's chat view model. Any failure marks the placeholder as
 * failed and asks the view to redraw. The presenter's router and listener are read when the reply
 * arrives, so either may be null by then, and both cases are handled.
 */
package com.baijiayun.groupclassui.chat;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import java.io.IOException;

/**
 * The upload of a chat picture: when it is stored, the picture message is sent with its server
 * address (the placeholder is swapped for the message when the server echoes it); on failure the
 * placeholder shows the retry mark.
 */
class ImageUploadCallback extends BJProgressCallback {
    final ChatPresenter presenter;
    final UploadingImageModel imageModel;

    ImageUploadCallback(ChatPresenter presenter, UploadingImageModel imageModel) {
        this.presenter = presenter;
        this.imageModel = imageModel;
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onResponse(BJResponse response) {
        // parse returns null for a refused HTTP status, a nonzero errNo, missing data or an
        // unreadable body. All of these, like a missing router, take the failure path.
        LPUploadDocModel uploaded = parse(response);
        if (uploaded == null || presenter.router == null) {
            onUploadFailed();
            return;
        }
        // The address is stored on the placeholder before sending, so the model already holds it
        // while the echo is awaited.
        imageModel.setUploadUrl(uploaded.url);
        // a picture message is the address in the chat's image form, "[img:url]"
        presenter.router.getLiveRoom().getChatVM().sendImageMessage("[img:" + uploaded.url + "]", uploaded.width, uploaded.height);
    }

    @Override
    public void onFailure(HttpException e) {
        onUploadFailed();
    }

    private void onUploadFailed() {
        // Only the status changes here. The listener then redraws the whole list so the
        // placeholder shows the retry mark.
        imageModel.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
        if (presenter.listener != null) {
            presenter.listener.notifyMessageDataSetChange();
        }
    }

    /**
     * The stored picture of an upload reply, or null when the upload was refused.
     */
    static LPUploadDocModel parse(BJResponse response) {
        if (!response.isSuccessful()) return null;
        try {
            LPShortResult result = LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
            // errNo 0 with data present is the only accepted reply. errNo 1, or errNo 0 with data
            // null, both give null.
            if (result == null || result.errNo != 0 || result.data == null) return null;
            return LPJsonUtils.gson.fromJson(result.data, LPUploadDocModel.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
