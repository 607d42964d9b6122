/*
 * Drives the courseware window by queuing document and image uploads, handing them to the live
 * room's document list view model, and asking that view model to show a chosen document. setRouter
 * must run before any other call, because it creates the queues and the disposable collections
 * that the send methods and destroy use. destroy drops the view and router and disposes every
 * tracked subscription.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.support.annotation.NonNull;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class CourseManagePresenter implements ICourseManagePresenter {
    CourseManageView view;
    IRouter iRouter;

    /**
     * Holds the list stored in the router under AllDocViewList when there is one, so adding to it
     * also changes that shared list.
     */
    private List<LPDocViewElementModel> allDocList;

    List<Disposable> disposablesOfAddDoc;
    Map<String, Disposable> disposablesOfUploading;
    Map<String, Disposable> disposablesOfRequestProgress;

    private LinkedBlockingQueue<UploadingDocumentModel> uploadingDocumentQueue;
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;


    CourseManagePresenter(CourseManageView view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;

        // The queues and maps are created here rather than in the constructor, so a send call or
        // destroy made before setRouter finds null fields.
        uploadingDocumentQueue = new LinkedBlockingQueue<>();
        uploadingImageQueue = new LinkedBlockingQueue<>();

        disposablesOfUploading = new HashMap<>();
        disposablesOfRequestProgress = new HashMap<>();
        disposablesOfAddDoc = new ArrayList<>();
    }

    @Override
    public void subscribe() {


    }


    @Override
    public void destroy() {
        // The view and router are cleared first. The loops below only dispose the subscriptions
        // and leave the collections filled.
        view = null;
        iRouter = null;

        for (Disposable disposable : disposablesOfAddDoc) {
            LPRxUtils.dispose(disposable);
        }
        for (Disposable disposable : disposablesOfUploading.values()) {
            LPRxUtils.dispose(disposable);
        }
        for (Disposable disposable : disposablesOfRequestProgress.values()) {
            LPRxUtils.dispose(disposable);
        }
    }

    public void docVisibleChange(String action) {
    }


    @Override
    public void requestDocViewUpdate(LPDocListViewModel.DocModel docModel) {
        // Builds an "add" request whose element sits at the top-left corner and spans a third of
        // the width. Its height is the document's height-to-width ratio times 0.66, so a document
        // as tall as it is wide gives 0.66.
        LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
        lpDocViewUpdateModel.docId = docModel.docId;
        lpDocViewUpdateModel.action = "add";
        LPDocViewElementModel lpDocViewElementModel = new LPDocViewElementModel();
        lpDocViewElementModel.docId = docModel.docId;
        lpDocViewElementModel.max = 0;
        lpDocViewElementModel.full = 0;
        lpDocViewElementModel.width = "0.33";
        lpDocViewElementModel.height = String.valueOf(docModel.height / docModel.width * 0.66f);
        lpDocViewElementModel.x = "0";
        lpDocViewElementModel.y = "0";
        if (iRouter.getObjectByKey(EventKey.AllDocViewList) != null) {
            allDocList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
        } else {
            allDocList = new ArrayList<LPDocViewElementModel>();
        }
        // If the docId is already in the list, the document is already shown, so nothing is sent
        // and the list stays unchanged.
        for (LPDocViewElementModel lpDocViewElementModel1 : allDocList) {
            if (docModel.docId.equals(lpDocViewElementModel1.docId)) {
                //已经添加过，则不再发送
                return;
            }
        }
        allDocList.add(lpDocViewElementModel);
        // The request carries the whole list, meaning every existing element plus the new one, not
        // only the added element.
        lpDocViewUpdateModel.all = allDocList;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
    }

    @Override
    public void sendImageShape(String imagePath) {
        //发送形状标注
        UploadingImageModel uploadingImageModel = new UploadingImageModel(imagePath, null, null);
        uploadingImageQueue.offer(uploadingImageModel);
        continueUploadImageQueue();
    }

    private void continueUploadImageQueue() {
        // The method peeks, starts the upload, polls, then recurses. One call therefore drains the
        // whole queue and starts every queued image upload without waiting for earlier ones to
        // finish.
        UploadingImageModel uploadingImageModel = uploadingImageQueue.peek();
        if (uploadingImageModel == null) {
            return;
        }
        ImageUploadListener imageUploadListener = new ImageUploadListener(this, uploadingImageModel);
        iRouter.getLiveRoom().getDocListVM().uploadImageWithProgress(uploadingImageModel.getUrl(), this, imageUploadListener);
        uploadingImageQueue.poll();
        continueUploadImageQueue();
    }

    @Override
    public void sendPPTDocument(@NonNull String path, boolean isAnimPpt) {
        UploadingDocumentModel uploadingDocumentModel = new UploadingDocumentModel(path);
        uploadingDocumentModel.setAnimPPT(isAnimPpt);
        uploadingDocumentQueue.offer(uploadingDocumentModel);
        continueUploadQueue();
    }

    final void continueUploadQueue() {
        // Unlike the image queue, each call removes and starts at most one document upload.
        // Remaining documents stay queued until continueUploadQueue is called again.
        UploadingDocumentModel uploadingDocumentModel = uploadingDocumentQueue.poll();
        if (uploadingDocumentModel == null) {
            return;
        }
        // The view is told about the file path before the upload is started, so the entry is
        // listed before any progress comes back through the listener.
        view.addUploadDocument(uploadingDocumentModel.getFilePath());
        DocumentUploadListener documentUploadListener = new DocumentUploadListener(this, uploadingDocumentModel);
        iRouter.getLiveRoom().getDocListVM().uploadPPTWithProgress(uploadingDocumentModel.getFilePath(), uploadingDocumentModel.isAnimPPT(), this, documentUploadListener);

    }
}
