/*
 * Keeps the document and room state the page script asks for. After start, room JS commands that
 * pass AnimPPTMessageFilter are handled on the main thread by AnimPPTReceiveConsumer. The
 * presenter holds a cache of response strings keyed by message type, plus a doc-all model that
 * setDocId rebuilds for one document. LPAnimPPTPresenter reads both through getCache and
 * getDocAllModel when it answers requests. onDestroy disposes the subscription and clears the
 * fields.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.support.annotation.NonNull;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LPAnimPPTReceivePresenter {

    private LiveRoomImpl liveRoom;
    LPAnimPPTContract$View view;
    /**
     * Keys are response message names such as "doc_all_res", and values are serialised JSON.
     */
    ConcurrentHashMap<String, String> cache;

    String docId;
    /**
     * Set at construction, so getDocAllModel returns an empty list with type "doc_all_res" until
     * setDocId finds a match.
     */
    LPResRoomDocAllModel docAllModel = new LPResRoomDocAllModel();

    public ConcurrentHashMap<String, String> getCache() {
        return cache;
    }

    public LPResRoomDocAllModel getDocAllModel() {
        return docAllModel;
    }

    private Disposable subscriptionOfRoomServer;

    public LPAnimPPTReceivePresenter(LiveRoom liveRoom) {
        this.liveRoom = (LiveRoomImpl) liveRoom;
        cache = new ConcurrentHashMap<>();
        docAllModel.docList = new ArrayList<>();
        docAllModel.messageType = "doc_all_res";
    }

    public void start() {
        subscribeObservables();
    }

    /**
     * Nothing arrives until start is called. The subscription is kept so that onDestroy can
     * dispose it.
     */
    private void subscribeObservables() {
        subscriptionOfRoomServer = liveRoom.getJSCommandNotifier()
                .filter(new AnimPPTMessageFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AnimPPTReceiveConsumer(this));
    }

    /**
     * After this call the cache and model are null. setDocId returns early because the room is
     * null.
     */
    public void onDestroy() {
        LPRxUtils.dispose(subscriptionOfRoomServer);
        cache.clear();
        cache = null;
        docAllModel = null;
        liveRoom = null;
        view = null;
    }

    public void setView(LPAnimPPTContract$View view) {
        this.view = view;
    }

    /**
     * When no document in the room list has this id, docId is still stored but the model and cache
     * keep their old contents.
     */
    public void setDocId(@NonNull String docId, int page) {
        if (liveRoom == null) {
            return;
        }
        this.docId = docId;
        List<LPDocumentModel> docList = liveRoom.getDocListVM().getDocumentList();
        List<LPDocumentModel> docListFiltered = new ArrayList<>();
        for (LPDocumentModel lpDocumentModel : docList) {
            if (docId.equals(lpDocumentModel.id))
                docListFiltered.add(lpDocumentModel);
        }
        if (docListFiltered.isEmpty())
            return;

        docAllModel.docList = docListFiltered;
        // Page and step come from the room's page-change entry for this document if there is one.
        // Otherwise they come from the first match's extra model. For example, an entry at page 3
        // step 1 gives 3 and 1.
        docAllModel.page = ((LPDocListViewModel) liveRoom.getDocListVM()).getPageChangeMap().get(docId) == null ? docListFiltered.get(0).extraModel.page
                : ((LPDocListViewModel) liveRoom.getDocListVM()).getPageChangeMap().get(docId).page;
        docAllModel.docId = docId;
        docAllModel.step = ((LPDocListViewModel) liveRoom.getDocListVM()).getPageChangeMap().get(docId) == null ? docListFiltered.get(0).extraModel.step
                : ((LPDocListViewModel) liveRoom.getDocListVM()).getPageChangeMap().get(docId).step;
        // This evaluates to "doc_all_res".
        docAllModel.messageType = MESSAGE_TYPE_DOC_ALL + RESPONSE_SUFFIX;

        // The cache keeps a serialised copy taken now, so later changes to docAllModel do not
        // change it.
        cache.put(MESSAGE_TYPE_DOC_ALL + RESPONSE_SUFFIX, LPJsonUtils.toString(docAllModel));
    }

    private static final String MESSAGE_TYPE_DOC_ALL = "doc_all";
    private static final String RESPONSE_SUFFIX = "_res";
}
