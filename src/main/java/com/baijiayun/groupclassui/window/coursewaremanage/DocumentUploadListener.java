/*
 * Tracks one queued document upload through to its place in the room's list. Progress callbacks
 * update the view. A parsed response starts a once-a-second conversion poll whose subscription is
 * stored in the presenter, and the page-image fetch that follows is kept there too. Every upload
 * outcome except an early return calls continueUploadQueue, so files upload one at a time.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.viewmodels.DocListVM;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The upload of a document: its progress shows on the uploading icon; once stored, the next
 * queued document starts while the server converts this one (the icon shows the conversion
 * progress), and the converted document is added to the room's list with its pages (the list
 * change rebuilds the window).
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
        // total > 0 avoids dividing by zero; 512 of 2048 bytes reports 25.
        if (presenter.view != null && total > 0) {
            presenter.view.uploadProgress(documentModel.getFilePath(), (int) (progress * 100 / total));
        }
    }

    @Override
    public void onResponse(BJResponse response) {
        // If the view or router is gone, the response is ignored entirely, and the queue is not
        // advanced from here.
        if (presenter.view == null || presenter.iRouter == null) return;
        // The shared parser returns null for an HTTP error, a nonzero errNo, missing data or an
        // unreadable body.
        LPUploadDocModel uploaded = ImageUploadListener.parse(response);
        String path = documentModel.getFilePath();
        if (uploaded == null) {
            documentModel.setStatus(UploadingDocumentModel.STATUS_UPLOAD_FAILED);
            // Reads the toast text through the view cast to CourseManageWindow, so the view must
            // be that class.
            presenter.view.showToast(((CourseManageWindow) presenter.view).getView().getContext().getString(R.string.interactive_class_upload_file_fail));
            presenter.view.removeUploadDocument(path);
        } else {
            // the server turns the document into page images: its progress is asked each second
            // until done, then the page images are fetched and the document joins the room's list
            presenter.view.startTranslate(path);
            String fid = String.valueOf(uploaded.fileId);
            DocListVM docListVM = presenter.iRouter.getLiveRoom().getDocListVM();
            // The poll subscription is kept under the file path. repeatWhen resubscribes one
            // second after each completed request, and takeUntil passes the first result at 100 or
            // more and then stops.
            presenter.disposablesOfRequestProgress.put(path, docListVM.requestTransferProgress(fid)
                    .repeatWhen(done -> done.delay(1, TimeUnit.SECONDS))
                    .takeUntil(translated -> translated.progress >= 100)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(translated -> {
                        presenter.view.translateProgress(path, translated.progress);
                        if (translated.progress >= 100) {
                            // The added document is not used here; the room's list change brings
                            // it into the window.
                            presenter.disposablesOfAddDoc.add(docListVM.getObservableOfDocumentImages(fid, uploaded.name, uploaded.fext)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(added -> { }, this::onTranslateFailure));
                            presenter.view.removeUploadDocument(path);
                        }
                    }, this::onTranslateFailure));
        }
        // Called whether parsing succeeded or failed, so the next file starts while this one
        // converts.
        presenter.continueUploadQueue();
    }

    /**
     * Does not advance the queue, because onResponse already did before conversion began.
     */
    private void onTranslateFailure(Throwable e) {
        documentModel.setStatus(UploadingDocumentModel.STATUS_UPLOAD_FAILED);
        if (presenter.view != null) {
            presenter.view.uploadFailure(new HttpException(e), documentModel.getFilePath());
            presenter.view.removeUploadDocument(documentModel.getFilePath());
        }
    }

    @Override
    public void onFailure(HttpException e) {
        // A failed upload marks the model, shows the error, removes its entry and moves the queue
        // on.
        documentModel.setStatus(UploadingDocumentModel.STATUS_UPLOAD_FAILED);
        if (presenter.view != null) {
            presenter.view.uploadFailure(e, documentModel.getFilePath());
            presenter.view.removeUploadDocument(documentModel.getFilePath());
        }
        presenter.continueUploadQueue();
    }
}
