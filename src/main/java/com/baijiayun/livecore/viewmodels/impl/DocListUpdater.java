/*
 * Keeps three observable subjects up to date from room document events: the flat page list, the
 * selected page index and the selected document. Each public on... method wraps its event in a
 * DocTask and queues it. One worker thread, started by the constructor, takes the tasks in arrival
 * order and applies them one at a time, so these handlers never run at once. Most handlers copy
 * the current list, edit the copy and publish it with setParameter. updateDocExtra,
 * syncSelectedPage and addPageToList instead read or change the published list itself. stopWorker
 * ends processing, and tasks still queued are then not applied.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel.DocModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 文档列表更新器
 */
class DocListUpdater {

    /**
     * Blocking queue shared between callers, which only offer, and the worker, which waits in take
     * until a task arrives; with the default constructor its capacity is Integer.MAX_VALUE.
     */
    private LinkedBlockingDeque<DocTask> taskQueue = new LinkedBlockingDeque<>();
    /**
     * Published flat list with one DocModel per page, across all documents in display order; a
     * row's page field is meant to equal its position.
     */
    private LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject;
    /**
     * Position of the selected row within docListSubject's list.
     */
    private LPKVOSubject<Integer> pageIndexSubject;
    /**
     * Receives the row whose document extra state was last changed by updateDocExtra.
     */
    private LPKVOSubject<LPDocListViewModel.DocModel> selectedDocSubject;
    private DocWorkerThread workerThread;

    DocListUpdater(LPSDKContext lpsdkContext,
                   LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject,
                   LPKVOSubject<Integer> pageIndexSubject,
                   LPKVOSubject<LPDocListViewModel.DocModel> selectedDocSubject) {
        this.docListSubject = docListSubject;
        this.pageIndexSubject = pageIndexSubject;
        this.selectedDocSubject = selectedDocSubject;
        // The subjects are assigned before the worker starts because the worker reads them; tasks
        // offered right after construction are therefore processed.
        startWorker();
    }

    /**
     * Each on... method only queues its event and returns at once; the change becomes visible
     * later, when the worker reaches that task.
     */
    public void onDocAdded(LPResRoomDocAddModel addModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_ADD_DOC;
        docTask.addModel = addModel;
        taskQueue.offer(docTask);
    }

    public void onDocDeleted(LPResRoomDocDelModel delModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_DEL_DOC;
        docTask.delModel = delModel;
        taskQueue.offer(docTask);
    }

    public void onAllDocsReceived(LPResRoomDocAllModel allModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_ALL_DOC;
        docTask.allModel = allModel;
        taskQueue.offer(docTask);
    }

    public void onPageChanged(LPResRoomPageChangeModel pageChangeModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_PAGE_CHANGE;
        docTask.pageChangeModel = pageChangeModel;
        taskQueue.offer(docTask);
    }

    public void onDocUpdated(LPResRoomDocUpdateModel updateModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_DOC_UPDATE;
        docTask.updateModel = updateModel;
        taskQueue.offer(docTask);
    }

    public void onPageAdded(LPRoomDocPageModel pageModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_ADD_DOC_PAGE;
        docTask.pageModel = pageModel;
        taskQueue.offer(docTask);
    }

    public void onPageRemoved(LPRoomDocPageModel pageModel) {
        DocTask docTask = new DocTask();
        docTask.type = DocTask.TYPE_REMOVE_DOC_PAGE;
        docTask.pageModel = pageModel;
        taskQueue.offer(docTask);
    }

    private void startWorker() {
        // A worker that has already been started is interrupted before it is replaced, so it
        // leaves its loop instead of competing for the same queue; a thread still in NEW state is
        // not interrupted.
        if (workerThread != null && workerThread.getState() != Thread.State.NEW) {
            workerThread.interrupt();
        }
        workerThread = new DocWorkerThread();
        workerThread.start();
    }

    /**
     * Interrupting makes a waiting take throw InterruptedException or fails the isInterrupted
     * check, which ends the loop; events queued afterwards are accepted but no longer applied.
     */
    public void stopWorker() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    private class DocWorkerThread extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    DocTask task = taskQueue.take();
                    if (task == null) {
                        continue;
                    }
                    // The type selects which payload field is read; a task with an unknown type is
                    // dropped silently.
                    switch (task.type) {
                        case DocTask.TYPE_ADD_DOC:
                            addDocToList(task.addModel);
                            break;
                        case DocTask.TYPE_DEL_DOC:
                            removeDocFromList(task.delModel);
                            break;
                        case DocTask.TYPE_ALL_DOC:
                            replaceAllDocs(task.allModel);
                            break;
                        case DocTask.TYPE_PAGE_CHANGE:
                            syncSelectedPage(task.pageChangeModel);
                            break;
                        case DocTask.TYPE_DOC_UPDATE:
                            updateDocExtra(task.updateModel);
                            break;
                        case DocTask.TYPE_ADD_DOC_PAGE:
                            addPageToList(task.pageModel);
                            break;
                        case DocTask.TYPE_REMOVE_DOC_PAGE:
                            removePageFromList(task.pageModel);
                            break;
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (RuntimeException e) {
                    // A task that fails is skipped so later queued tasks are still applied.
                    continue;
                }
            }
        }

        /**
         * Appends the rows of one new document to the end of a copy of the list and publishes the
         * copy. The layout is chosen by the page info, and the selected index is not changed.
         */
        private void addDocToList(LPResRoomDocAddModel addModel) {
            // The copy leaves the previously published list unchanged until the new one replaces
            // it.
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());
            LPDocumentModel doc = addModel.doc;
            LPDocumentModel.LPDocPageInfoModel pageInfoModel = doc.pageInfoModel;
            // Without page info, rows come from pageList, one per entry, and each row carries that
            // entry's own url, width and height.
            if (pageInfoModel == null) {
                LPDocumentModel.PageListItem[] pageList = doc.pageList;
                // With neither page info nor pages, nothing is added and the list is not
                // republished.
                if (pageList == null || pageList.length <= 0) {
                    return;
                }
                for (int i = 0; i < addModel.doc.pageList.length; i++) {
                    DocModel model = new DocModel();
                    model.docId = doc.id;
                    model.number = doc.number;
                    model.name = doc.name;
                    // page is the row's position in the flat list, and since rows are appended it
                    // equals list.size() before the add. Example: with 5 rows present, a 3-page
                    // document gets page 5, 6, 7 and index 0, 1, 2.
                    model.page = list.size();
                    model.index = i;
                    model.height = pageList[i].height;
                    model.width = pageList[i].width;
                    model.pptUrl = doc.pptUrl;
                    model.docExtraModel = doc.extraModel;
                    model.ext = doc.ext;
                    model.url = pageList[i].url;
                    model.totalPage = pageList.length;
                    list.add(model);
                }
            } else if (pageInfoModel.isDoc) {
                for (int i = 0; i < addModel.doc.pageInfoModel.totalPages; i++) {
                    DocModel model = new DocModel();
                    model.docId = addModel.doc.id;
                    model.page = list.size();
                    model.index = i;
                    model.name = doc.name;
                    model.width = pageInfoModel.width;
                    model.height = pageInfoModel.height;
                    model.pptUrl = doc.pptUrl;
                    model.docExtraModel = doc.extraModel;
                    model.ext = doc.ext;
                    // remarkInfo is keyed by the zero-based page index as text, so the first page
                    // reads key "0".
                    if (doc.remarkInfo != null && doc.remarkInfo.size() > 0) {
                        model.remarkInfo = addModel.doc.remarkInfo.get(String.valueOf(i));
                    }
                    // Urls are numbered from one: with urlPrefix "p", i = 0 gives "p_1.png" and i
                    // = 2 gives "p_3.png".
                    model.url = addModel.doc.pageInfoModel.urlPrefix + "_" + (i + 1) + ".png";
                    model.totalPage = addModel.doc.pageInfoModel.totalPages;
                    list.add(model);
                }
            } else {
                // Any other page info yields a single row that uses pageInfoModel.url; totalPage
                // is not set on this path.
                DocModel model = new DocModel();
                model.docId = addModel.doc.id;
                // Only docId "0" takes a pageId, read from pageIds[0], so that array must have an
                // entry. Otherwise the exception is caught by the worker and the document is not
                // added.
                if ("0".equals(model.docId)) {
                    model.pageId = addModel.doc.pageInfoModel.pageIds[0];
                }
                model.page = list.size();
                model.index = 0;
                model.name = doc.name;
                model.number = doc.number;
                model.pptUrl = doc.pptUrl;
                model.ext = doc.ext;
                model.url = pageInfoModel.url;
                model.width = pageInfoModel.width;
                model.height = pageInfoModel.height;
                model.docExtraModel = doc.extraModel;
                list.add(model);
            }
            docListSubject.setParameter(list);
        }

        /**
         * Drops every row of the deleted document from a copy of the list, moves the selection and
         * renumbers the rows before publishing.
         */
        private void removeDocFromList(LPResRoomDocDelModel delModel) {
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());
            if (list.size() == 0) {
                return;
            }
            // Assumes the current page index is within the list; an out-of-range index throws on
            // the worker thread and this task is skipped.
            DocModel selectedDocModel = list.get(pageIndexSubject.getParameter());
            // isSelectedDoc is true only when the selected row belongs to the deleted document.
            boolean isSelectedDoc = selectedDocModel.docId.equals(delModel.docId);
            for (Iterator<DocModel> iterator = list.iterator(); iterator.hasNext(); ) {
                DocModel docModel = iterator.next();
                if (docModel.docId.equals(delModel.docId)) {
                    iterator.remove();
                }
            }
            // Example: rows [A0, A1, B0] with index 2 (B0). Deleting A leaves [B0], and indexOf
            // gives index 0. Deleting B instead resets the index to 0 outright.
            if (isSelectedDoc) {
                pageIndexSubject.setParameter(0);
            } else {
                // The selected row stays; its position may have moved up.
                pageIndexSubject.setParameter(list.indexOf(selectedDocModel));
            }
            // Rows after the removed ones have shifted up, so page is rewritten to match the new
            // positions; the index above is published before this list.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).page = i;
            }
            docListSubject.setParameter(list);
        }

        /**
         * Rebuilds the whole list from a full snapshot and selects the row that matches the
         * snapshot's docId and page, or its pageId for docId "0".
         */
        private void replaceAllDocs(LPResRoomDocAllModel allModel) {
            int selectedIndex = -1;
            int page = 0;
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());
            // Copying and then clearing gives a fresh empty list, so the published list stays
            // untouched until the end.
            list.clear();
            // A null snapshot or docList returns before anything is published, so the old list and
            // index remain.
            if (allModel == null || allModel.docList == null) return;
            DocModel model;
            for (int i = 0; i < allModel.docList.size(); i++) {
                LPDocumentModel doc = allModel.docList.get(i);
                // Every doc must carry pageInfoModel; a null one throws, and the worker drops the
                // whole snapshot without publishing it.
                if (doc.pageInfoModel.isDoc) {
                    // page counts the rows added so far, so it matches list.size() at each step;
                    // for paged documents it serves as the selected index.
                    for (int j = 0; j < doc.pageInfoModel.totalPages; j++, page++) {
                        model = new DocModel();
                        model.docId = doc.id;
                        model.page = list.size();
                        model.index = j;
                        model.name = doc.name;
                        model.number = doc.number;
                        model.width = doc.pageInfoModel.width;
                        model.height = doc.pageInfoModel.height;
                        model.pptUrl = doc.pptUrl;
                        model.ext = doc.ext;
                        model.docExtraModel = doc.extraModel;
                        model.pageId = -1;
                        model.totalPage = doc.pageInfoModel.totalPages;
                        if (doc.remarkInfo != null && doc.remarkInfo.size() > 0) {
                            model.remarkInfo = doc.remarkInfo.get(String.valueOf(j));
                        }
                        model.url = doc.pageInfoModel.urlPrefix + "_" + (j + 1) + ".png";
                        // A row is selected when it belongs to allModel.docId at the zero-based
                        // page allModel.page. For example, docId "7" with page 2 selects the third
                        // row of document 7.
                        if (model.docId.equals(allModel.docId) && model.index == allModel.page) {
                            selectedIndex = page;
                        }
                        list.add(model);
                    }
                } else {
                    // Documents with docId "0" produce one single-page row per entry in pageIds,
                    // and these rows are matched by pageId rather than by docId and page.
                    if ("0".equals(doc.id)) {
                        if (null != doc.pageInfoModel.pageIds && doc.pageInfoModel.pageIds.length > 0) {
                            for (int j = 0; j < doc.pageInfoModel.pageIds.length; j++) {
                                model = new DocModel();
                                model.index = j;
                                model.pageId = doc.pageInfoModel.pageIds[j];
                                if (allModel.pageId == model.pageId) {
                                    selectedIndex = list.size();
                                }
                                appendDocEntry(allModel, model, doc, list);
                                page++;
                            }
                            // continue skips the page++ below, because the inner loop has already
                            // counted each of its rows.
                            continue;
                        } else {
                            model = new DocModel();
                            model.index = 0;
                            // With no pageIds, a single row gets pageId 0, so an allModel.pageId
                            // of 0 selects it.
                            model.pageId = 0;
                            if (allModel.pageId == model.pageId) {
                                selectedIndex = list.size();
                            }
                            appendDocEntry(allModel, model, doc, list);
                        }
                    } else {
                        model = new DocModel();
                        // Other single-page documents get pageId -1 and index 0, and are selected
                        // only when allModel.page is 0 for their docId.
                        model.pageId = -1;
                        model.index = 0;
                        model.docId = doc.id;
                        if (model.docId.equals(allModel.docId) && allModel.page == model.index) {
                            selectedIndex = list.size();
                        }
                        appendDocEntry(allModel, model, doc, list);
                    }
                    page++;
                }
            }
            docListSubject.setParameter(list);
            // When no row matched, the index subject is not set and keeps its previous value.
            if (selectedIndex >= 0) {
                pageIndexSubject.setParameter(selectedIndex);
            }
        }

        /**
         * Fills the fields shared by single-page entries and appends the row; callers set index
         * and pageId first. page comes from list.size() before the add, and totalPage is always 1.
         */
        private void appendDocEntry(LPResRoomDocAllModel allModel, DocModel model, LPDocumentModel doc, List<LPDocListViewModel.DocModel> list) {
            model.docId = doc.id;
            model.page = list.size();
            model.name = doc.name;
            model.number = doc.number;
            model.url = doc.pageInfoModel.url;
            model.width = doc.pageInfoModel.width;
            model.height = doc.pageInfoModel.height;
            model.pptUrl = doc.pptUrl;
            model.ext = doc.ext;
            model.docExtraModel = doc.extraModel;
            model.totalPage = 1;
            list.add(model);
        }

        /**
         * Finds the first row of the updated document in the published list and changes its
         * docExtraModel in place, without copying or republishing the list.
         */
        private void updateDocExtra(LPResRoomDocUpdateModel updateModel) {
            List<LPDocListViewModel.DocModel> list = docListSubject.getParameter();
            for (int i = 0; i < list.size(); i++) {
                LPDocListViewModel.DocModel t = list.get(i);
                if (updateModel.docId.equals(t.docId)) {
                    // Rows of one document are all given the same doc.extraModel reference, so
                    // writing page, step and scrollTop here changes it for every row of that
                    // document. The copy happens only when both objects exist, but the row is
                    // published as the selected doc either way.
                    if (t.docExtraModel != null && updateModel.docUpdateExtraModel != null) {
                        LPDocUpdateExtraModel extraModel = updateModel.docUpdateExtraModel;
                        t.docExtraModel.page = extraModel.page;
                        t.docExtraModel.step = extraModel.step;
                        t.docExtraModel.scrollTop = extraModel.scrollTop;
                    }
                    selectedDocSubject.setParameter(t);
                    break;
                }
            }
        }

        /**
         * Moves the selected index to the first row that matches the page-change event; if nothing
         * matches, the index is unchanged.
         */
        private void syncSelectedPage(LPResRoomPageChangeModel pageChangeModel) {
            List<LPDocListViewModel.DocModel> list = docListSubject.getParameter();
            for (int i = 0; i < list.size(); i++) {
                LPDocListViewModel.DocModel t = list.get(i);
                // For docId "0" only pageId is compared, so any row with that pageId matches
                // whatever its docId; other ids must match both docId and the zero-based index.
                if ("0".equals(pageChangeModel.docId)) {
                    if (pageChangeModel.pageId == t.pageId) {
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                } else {
                    if (pageChangeModel.docId.equals(t.docId) && pageChangeModel.page == t.index) {
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                }
            }
        }

        /**
         * Inserts a new page only for docId "0" and ignores pages of other documents. It edits the
         * published list in place and then republishes the same list object.
         */
        private void addPageToList(LPRoomDocPageModel pageModel) {
            List<LPDocListViewModel.DocModel> list = docListSubject.getParameter();
            if ("0".equals(pageModel.docId)) {
                int index = 0;
                // Finds the last row of the leading run of "0" rows. For docIds ["0","0","0","5"]
                // this gives 2, so the new row goes in at position 3 with index 3. If row 0 is not
                // "0", index stays 0 and the row goes in at position 1.
                for (int i = 0; i < list.size(); i++) {
                    if ("0".equals(list.get(i).docId)) {
                        index = i;
                    } else {
                        break;
                    }
                }
                DocModel docModel = new DocModel();
                // Display fields are copied from row 0, so the list must not be empty; totalPage
                // is left unset.
                LPDocListViewModel.DocModel firstPage = list.get(0);
                docModel.index = index + 1;
                docModel.docId = pageModel.docId;
                docModel.pageId = pageModel.pageId;
                docModel.name = firstPage.name;
                docModel.number = firstPage.number;
                docModel.url = firstPage.url;
                docModel.width = firstPage.width;
                docModel.height = firstPage.height;
                docModel.pptUrl = firstPage.pptUrl;
                docModel.ext = firstPage.ext;
                docModel.docExtraModel = firstPage.docExtraModel;
                list.add(docModel.index, docModel);
                // The insert shifts every later row down by one, so page is rewritten for all
                // rows.
                for(int i=0;i<list.size();i++){
                    list.get(i).page = i;
                }
                docListSubject.setParameter(list);
            }
        }

        /**
         * Removes the first row that matches both docId and pageId from a copy of the list,
         * renumbers the rows, publishes the list, then selects a row again.
         */
        private void removePageFromList(LPRoomDocPageModel pageModel) {
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());
            if (list.size() == 0) {
                return;
            }
            // As in removeDocFromList, the current index must point inside the list.
            DocModel selectedDocModel = list.get(pageIndexSubject.getParameter());

            boolean isSelectedDoc = false;
            for (Iterator<DocModel> iterator = list.iterator(); iterator.hasNext(); ) {
                DocModel docModel = iterator.next();
                if (docModel.docId.equals(pageModel.docId) && pageModel.pageId == docModel.pageId) {
                    iterator.remove();
                    // The removed row counts as selected when it has the selected row's docId and
                    // pageId.
                    if(selectedDocModel.docId.equals(docModel.docId) && selectedDocModel.pageId == docModel.pageId){
                        isSelectedDoc = true;
                    }
                    break;
                }
            }

            for (int i = 0; i < list.size(); i++) {
                list.get(i).page = i;
            }

            // Here the list is published before the index, in the reverse order from
            // removeDocFromList.
            docListSubject.setParameter(list);

            if (isSelectedDoc) {
                pageIndexSubject.setParameter(0);
            }else{
                // The previously selected row is found again by docId and pageId. If a row before
                // it was removed, its position is one lower; if nothing matched the event, it is
                // found at its old position.
                for(int i=0;i<list.size();i++){
                    DocModel doc = list.get(i);
                    if(selectedDocModel.docId.equals(doc.docId) && selectedDocModel.pageId == doc.pageId){
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * One queued event: type names the handler to run, and each on... method sets exactly one
     * matching payload field, leaving the others null.
     */
    private static final class DocTask {

        static final int TYPE_ADD_DOC = 1;
        static final int TYPE_DEL_DOC = 2;
        static final int TYPE_ALL_DOC = 3;
        static final int TYPE_PAGE_CHANGE = 4;
        static final int TYPE_DOC_UPDATE = 5;
        static final int TYPE_ADD_DOC_PAGE = 6;
        static final int TYPE_REMOVE_DOC_PAGE = 7;

        int type;
        LPResRoomDocAddModel addModel;
        LPResRoomDocDelModel delModel;
        LPResRoomDocAllModel allModel;
        LPResRoomPageChangeModel pageChangeModel;
        LPResRoomDocUpdateModel updateModel;
        LPRoomDocPageModel pageModel;
    }
}
