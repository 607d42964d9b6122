package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;

/**
 * The upload of a document: its progress shows on the uploading icon; once stored, the document
 * is added to the room's list (the list change rebuilds the window) and the next queued document
 * starts.
 */
class DocumentUploadListener extends BJProgressCallback {
    final CourseManagePresenter presenter;
    final UploadingDocumentModel documentModel;

    DocumentUploadListener(CourseManagePresenter presenter, UploadingDocumentModel documentModel) {
        this.presenter = presenter;
        this.documentModel = documentModel;
    }

    @Override
    public void onProgress(long progress, long total) {
        if (presenter.view != null && total > 0) {
            presenter.view.uploadProgress(documentModel.getFilePath(), (int) (progress * 100 / total));
        }
    }

    @Override
    public void onResponse(BJResponse response) {
        if (presenter.view == null || presenter.iRouter == null) return;
        LPUploadDocModel uploaded = ImageUploadListener.parse(response);
        if (uploaded == null) {
            documentModel.setStatus(UploadingDocumentModel.STATUS_UPLOAD_FAILED);
            presenter.view.showToast(((CourseManageWindow) presenter.view).getView().getContext().getString(R.string.interactive_class_upload_file_fail));
        } else {
            presenter.view.startTranslate(documentModel.getFilePath());
            String ext = uploaded.fext == null ? "" : uploaded.fext.replace(".", "");
            presenter.iRouter.getLiveRoom().getDocListVM().addDocument(uploaded.name, uploaded.url, ext,
                    uploaded.width, uploaded.height, null, null, 0, true, null);
        }
        presenter.view.removeUploadDocument(documentModel.getFilePath());
        presenter.continueUploadQueue();
    }

    @Override
    public void onFailure(HttpException e) {
        documentModel.setStatus(UploadingDocumentModel.STATUS_UPLOAD_FAILED);
        if (presenter.view != null) {
            presenter.view.uploadFailure(e, documentModel.getFilePath());
            presenter.view.removeUploadDocument(documentModel.getFilePath());
        }
        presenter.continueUploadQueue();
    }
}
