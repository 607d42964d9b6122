/*
 * Declares the contract for a document view model. It covers start, stop and destroy lifecycle,
 * page changes, adding and deleting whiteboard pages, current-page and max-page queries, and a
 * student-switch flag read directly or observed. The nested LPPPTFragmentInterface is the callback
 * set a view implements to receive document lists and page updates.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;

import io.reactivex.Observable;

import java.util.List;

public interface PPTVM {

    interface LPPPTFragmentInterface {
        void initDocList(List<LPDocListViewModel.DocModel> list);
        void updatePage(int page, boolean isPageSizeChanged, boolean shouldClearDocView);
        @Deprecated
        void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay);
        void setPCMaxPage(int maxPage);
        void updatePCPage(LPResRoomPageChangeModel pageInfoModel, boolean shouldClearDocView);
        void setMaxPage(int maxPage);
    }

    void start();

    void stop();

    void destroy();
    int getMaxPage();

    LPError changePage(String docName, int page);
    int getPPTIndex();

    boolean addPPTWhiteboardPage();

    boolean deletePPTWhiteboardPage(int docIndex);
    boolean isMultiWhiteboardEnable();
    int getCurrentPage();
    int getCurrentPage(String docId);

    boolean getStudentSwitchPPTState();
    Observable<Boolean> getStudentSwitchPPTStateSubscribe();
    void updatePageInfo(String docId);

}
