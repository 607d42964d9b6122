/*
 * Subscribes to the room server's doc_all_res and page_change messages in start() and hands each
 * one to a DocumentPageSync, which is given both LPKVOSubjects that the getters read. Each
 * doc_all_res replaces the stored raw models instead of adding to them. destroy() disposes the
 * subscriptions before stopping the sync's worker, so nothing is enqueued after it stops.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The documents of the class as one list of pages, and the page shown (with its animation step),
 * kept by DocumentPageSync from the room server's doc_all_res and page_change messages.
 */
public class DocListViewModel extends BaseViewModel {
    /** One page of a document. */
    public static class DocPage {
        public String docId;
        public int page;
        public int index;
        public int pageId;
        public String name;
        public String number;
        public String url;
        public String pptUrl;
        public float width;
        public float height;
    }

    /**
     * Starts as an empty list and a default LPAnimChangeModel, so the getters return those before
     * the first message.
     */
    private final LPKVOSubject<List<DocPage>> docListSubject = new LPKVOSubject<>(Collections.emptyList());
    private final LPKVOSubject<LPAnimChangeModel> animSubject = new LPKVOSubject<>(new LPAnimChangeModel());
    private final DocumentPageSync pageSync;
    /**
     * Synchronized because it is written from the subscription callback and read by getListModels,
     * which hands out a copy.
     */
    private final List<LPResRoomDocListModel> listModels = Collections.synchronizedList(new ArrayList<>());
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DocListViewModel(LPSDKContext context) {
        super(context);
        pageSync = new DocumentPageSync(context, docListSubject, animSubject);
    }

    /**
     * Call once; each call adds another pair of subscriptions.
     */
    public void start() {
        disposables.add(getLPSDKContext().getRoomServer().getObservableOf(LPResRoomDocListModel.class, "doc_all_res")
                .subscribe(model -> {
                    listModels.clear();
                    listModels.add(model);
                    // Only this newest model is passed on, not the ones stored before it.
                    pageSync.enqueueDocList(Collections.singletonList(model));
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOf(LPResRoomDocListModel.class, "page_change")
                .subscribe(pageSync::enqueuePageStep));
    }

    public List<DocPage> getDocList() {
        return docListSubject.getParameter();
    }

    public LPAnimChangeModel getAnimChange() {
        return animSubject.getParameter();
    }

    public List<LPResRoomDocListModel> getListModels() {
        return new ArrayList<>(listModels);
    }

    public void destroy() {
        disposables.dispose();
        pageSync.stopWorker();
    }
}
