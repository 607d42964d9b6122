/*
 * Connects a document-list view model to a PPT fragment listener and sends page and whiteboard
 * requests to the room server. start subscribes to document-list, PC page-change and page-index
 * streams and forwards each event to the listener on the main thread. The page-index handler also
 * caches the index for getPPTIndex. stop and destroy dispose those subscriptions and null both the
 * listener and the document-list view model. Methods that read the document list must therefore
 * run before either of them.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {

    private Disposable docListSubscription;
    private Disposable pcDocPageChangeSubscription;
    private Disposable pageChangeSubscription;

    /**
     * addPPTWhiteboardPage refuses when the count is exactly this maximum, and
     * deletePPTWhiteboardPage refuses at exactly the minimum. The count is the number of documents
     * whose docId is "0".
     */
    private final int COUNT_MIN_WHITEBOARD = 1;
    private final int COUNT_MAX_WHITEBOARD = 10;

    /**
     * For students, this tracks the latest page index and acts as the furthest page they may
     * reach. getMaxPage raises it to Integer.MAX_VALUE for a teacher or assistant.
     */
    private int mMaxPage = 0;

    /**
     * Stays -1 until the first page-index event arrives after start.
     */
    private int PPTIndex = -1;

    private LPPPTFragmentInterface mListener;

    private DocListVM mDocListViewModel;


    public LPPPTViewModel(LPPPTFragmentInterface listener, LPSDKContext sdkContext, DocListVM docListVM) {
        super(sdkContext);
        mDocListViewModel = docListVM;
        mListener = listener;
    }

    @Override
    public boolean isMultiWhiteboardEnable() {
        return getLPSDKContext().enableMultiWhiteboard();
    }

    @Override
    public void start() {
        docListSubscription = mDocListViewModel.getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<LPDocListViewModel.DocModel>>) docModels -> {
                    if (mListener != null) {
                        mListener.initDocList(docModels);
                    }
                });

        pcDocPageChangeSubscription = mDocListViewModel.getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomPageChangeModel>) lpResRoomPageChangeModel -> {
                    if (mListener != null) {
                        mListener.updatePCPage(lpResRoomPageChangeModel, false);
                    }
                });


        pageChangeSubscription = mDocListViewModel.getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (mListener != null) {
                            // Only non-teacher, non-assistant users have their max page capped at
                            // the page just shown. Everyone gets the page update itself.
                            if (!(getLPSDKContext().getCurrentUser() != null && getLPSDKContext().isTeacherOrAssistant())) {
                                mListener.setMaxPage(integer);
                            }
                            mListener.updatePage(integer, false, true);
                        }

                        PPTIndex = integer;
                    }
                });

    }

    @Override
    public void stop() {
        LPRxUtils.dispose(docListSubscription);
        LPRxUtils.dispose(pcDocPageChangeSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        mListener = null;
        mDocListViewModel = null;
    }

    @Override
    public void updatePageInfo(String url) {

    }

    @Override
    public boolean getStudentSwitchPPTState() {
        return getLPSDKContext().getGlobalVM().getStudentSwitchPPTState();
    }

    @Override
    public LPError changePage(String docId, int PPTIndex) {
        // Returns null once the request has been sent. If paging is disabled or an assistant lacks
        // document control, it returns an LPError built from code -13 instead.
        if (mDocListViewModel.isEnableChangePPTPage() && canOperateDocument()) {
            getLPSDKContext().getRoomServer().requestPageChange(docId, PPTIndex);
            return null;
        }
        return LPError.getNewError(-13L);
    }


    @Override
    public int getPPTIndex() {
        return PPTIndex;
    }

    @Override
    public int getMaxPage() {
        // The value is written into mMaxPage, so it stays there for later calls.
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().isTeacherOrAssistant()) {
            mMaxPage = Integer.MAX_VALUE;
        }
        return mMaxPage;
    }

    @Override
    public int getCurrentPage() {
        // For students, reading the current page also resets mMaxPage and the listener's max page
        // to that index, but only while a listener is attached.
        if (getLPSDKContext().getCurrentUser() == null || !getLPSDKContext().isTeacherOrAssistant()) { // 学生端
            if (mListener != null) {
                mMaxPage = mDocListViewModel.getDocPageIndex();
                mListener.setMaxPage(mMaxPage);
            }
        }
        return mDocListViewModel.getDocPageIndex();
    }

    @Override
    public int getCurrentPage(String docId) {
        // Relies on the document-list view model being an LPDocListViewModel; returns -1 when the
        // docId has no recorded page change.
        if (((LPDocListViewModel) mDocListViewModel).getPageChangeMap().containsKey(docId)){
            return ((LPDocListViewModel) mDocListViewModel).getPageChangeMap().get(docId).page;
        }
        return -1;
    }

    @Override
    public boolean addPPTWhiteboardPage() {
        if (getWhiteboardCount() == COUNT_MAX_WHITEBOARD) {
            return false;
        }
        if (canOperateDocument()) {
            getLPSDKContext().getRoomServer().requestPageAdd();
            return true;
        }
        return false;
    }

    public boolean canOperateDocument() {
        // Returns false only for an assistant whose admin auth exists and has documentControl off.
        // Every other user may operate documents.
        return !(isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentControl);
    }

    @Override
    public boolean deletePPTWhiteboardPage(int PPTIndex) {
        if (getWhiteboardCount() == COUNT_MIN_WHITEBOARD) {
            return false;
        }
        // 有管理员权限的时候，禁止操作文档时，无法删除白板
        if (canOperateDocument()) {
            getLPSDKContext().getRoomServer().requestPageDel(PPTIndex);
            return true;
        }
        return false;
    }

    @Override
    public Observable<Boolean> getStudentSwitchPPTStateSubscribe() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(docListSubscription);
        LPRxUtils.dispose(pcDocPageChangeSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        mListener = null;
        mDocListViewModel = null;
    }

    public boolean isAssistant() {
        return (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant);
    }

    // 统计 docId 为 "0" 的白板页数量
    private int getWhiteboardCount() {
        int whiteboardCount = 0;
        List<LPDocListViewModel.DocModel> docList = mDocListViewModel.getDocList();
        for (int i = 0; i < docList.size(); i++) {
            // Whiteboard pages are told apart from documents only by the exact docId string "0".
            if ("0".equals(docList.get(i).docId)) {
                whiteboardCount++;
            }
        }
        return whiteboardCount;
    }
}
