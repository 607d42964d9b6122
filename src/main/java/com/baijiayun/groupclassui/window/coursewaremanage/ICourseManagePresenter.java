package com.baijiayun.groupclassui.window.coursewaremanage;

import android.support.annotation.NonNull;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

/**
 * Presenter calls the course window makes: refreshing a document's view, uploading a picture as a
 * board shape, and uploading a static or animated PPT by path.
 */
public interface ICourseManagePresenter extends BasePresenter {

    void requestDocViewUpdate(LPDocListViewModel.DocModel docModel);

    void sendImageShape(String imagePath);

    void sendPPTDocument(@NonNull String path, boolean isAnimPpt);
}
