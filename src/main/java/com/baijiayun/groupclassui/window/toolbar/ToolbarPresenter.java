/*
 * Turns toolbar actions into events on the router's subjects, such as select mode, graph menu,
 * line drawing and group management, and keeps a queue of image uploads. setRouter must run before
 * any other call, since it supplies the router and creates the queue.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingImageModel;

import java.util.concurrent.LinkedBlockingQueue;

public class ToolbarPresenter implements ToolbarContract.Presenter {
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;
    private ToolbarContract.View2 view;
    private IRouter iRouter;

    @Override
    public void destroy() {
        // After this, calls that publish events need a new setRouter first.
        iRouter = null;
    }

    ToolbarPresenter(ToolbarContract.View2 view) {
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
        // Each call makes a fresh queue, so images queued under an earlier router are dropped.
        this.uploadingImageQueue = new LinkedBlockingQueue<>();
        subscribe();
    }

    @Override
    public void selectMode(boolean mode) {
        iRouter.getSubjectByKey(EventKey.SelectModeEnable).onNext(mode);
    }

    @Override
    public void graphDrawMode() {
        iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(true);
    }

    @Override
    public void lineDrawMode(boolean lineDrawMode) {
        iRouter.getSubjectByKey(EventKey.DrawLineModeEnable).onNext(lineDrawMode);
    }

    public void wordEditMode() {

    }

    public void teachingAid() {

    }

    public void groupManage() {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
    }

    public void documentManage() {

    }

    public void eraseShape() {

    }

    private void continueUploadQueue() {

    }

    public void laserDrawMode() {

    }

    public void sendImageShape(String imagePath) {
        // Only the path is known here; the model's other two arguments are left null.
        UploadingImageModel model = new UploadingImageModel(imagePath, null, null);
        uploadingImageQueue.offer(model);
        continueUploadQueue();
    }
}
