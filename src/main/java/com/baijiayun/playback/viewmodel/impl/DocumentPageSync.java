/*
 * Keeps the playback document page list and the shown page position in step with room messages.
 * Callers enqueue tasks through the public enqueue methods, and one DocWorker thread takes them
 * from an unbounded blocking queue in arrival order, so list rebuilds run one at a time off the
 * caller's thread. Each handler reads the current pages from docListSubject, builds or edits a
 * list, and publishes it back. Position changes go out through animSubject using one shared
 * LPAnimChangeModel. stopWorker interrupts the thread, which ends its loop.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.LPRoomDocPageModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.viewmodel.impl.DocListViewModel.DocPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地管理文档页面 类
 */
class DocumentPageSync {
  /**
   * offer never blocks here, and take parks the worker until a task arrives.
   */
  private LinkedBlockingDeque<DocTask> taskQueue = new LinkedBlockingDeque<>();
  private DocWorker worker;
  private LPKVOSubject<LPAnimChangeModel> animSubject;
  private LPKVOSubject<List<DocPage>> docListSubject;
  /**
   * A single instance is reused for every position published on animSubject; its page and step are
   * overwritten before each setParameter.
   */
  private LPAnimChangeModel animChange = new LPAnimChangeModel();
  /**
   * Set by the worker as soon as a doc list task starts, before that list is built or published.
   */
  private boolean docListLoaded = false;

  public DocumentPageSync(LPSDKContext context, LPKVOSubject<List<DocPage>>
          docListSubject, LPKVOSubject<LPAnimChangeModel> animSubject) {
    this.docListSubject = docListSubject;
    this.animSubject = animSubject;
    restartWorker();
  }

  /**
   * Interrupts the previous worker only if it was started, then starts a fresh one; from the
   * constructor worker is still null, so only the new thread is created.
   */
  private void restartWorker() {
    if (worker != null && worker.getState() != Thread.State.NEW)
      worker.interrupt();
    worker = new DocWorker();
    worker.start();
  }

  private class DocWorker extends Thread {
    @Override
    public void run() {
      // An interrupt while blocked in take raises InterruptedException and breaks the loop; an
      // interrupt between tasks ends it at the next check.
      while (!isInterrupted()) {
        try {
          DocTask task = taskQueue.take();
          if (task == null)
            continue;
          switch (task.type) {
            case DocTask.TYPE_DOC_LIST:
              docListLoaded = true;
              applyDocList(task.docList);
              break;
            case DocTask.TYPE_DOC_DEL:
              removeDocs(task.delList);
              break;
            case DocTask.TYPE_DOC_STEP:
              expandDocList(task.docStep);
              break;
            case DocTask.TYPE_PAGE_STEP:
              updateAnimPosition(task.pageStep);
              break;
            case DocTask.TYPE_PAGE_LIST:
              addBlankPages(task.pageList);
              break;
            default:
              break;
          }
        } catch (InterruptedException ignored) {
          break;
        }
      }
    }
  }

  /**
   * Message holder for one task; only the field that matches type is set, and the rest stay null.
   */
  private static final class DocTask {
    static final int TYPE_DOC_LIST = 1;
    static final int TYPE_DOC_DEL = 2;
    static final int TYPE_DOC_STEP = 3;
    static final int TYPE_PAGE_STEP = 4;
    static final int TYPE_PAGE_LIST = 6;

    int type;
    List<LPResRoomDocListModel> docList;
    List<LPResRoomDocDelModel> delList;
    LPResRoomDocListModel docStep;
    LPResRoomDocListModel pageStep;
    List<LPRoomDocPageModel> pageList;
  }

  public void enqueuePageStep(LPResRoomDocListModel model) {
    DocTask task = new DocTask();
    task.type = DocTask.TYPE_PAGE_STEP;
    task.pageStep = model;
    taskQueue.offer(task);
  }


  public void enqueueDocList(List<LPResRoomDocListModel> models) {
    DocTask task = new DocTask();
    task.type = DocTask.TYPE_DOC_LIST;
    // The list is copied into a new ArrayList so later changes to the caller's list don't alter
    // the queued task; the models themselves are shared.
    task.docList = new ArrayList<>(models);
    taskQueue.offer(task);
  }

  public void enqueueDocPages(List<LPRoomDocPageModel> pages) {
    DocTask task = new DocTask();
    task.type = DocTask.TYPE_PAGE_LIST;
    task.pageList = pages;
    taskQueue.offer(task);
  }

  public void stopWorker() {
    if (worker != null) {
      worker.interrupt();
    }
  }

  public boolean isDocListLoaded() {
    return docListLoaded;
  }

  /**
   * Builds pages in two passes over docList. The first pass appends pages for each document in
   * order, giving each a page number equal to its list position. The second pass inserts every
   * page_add entry at its pageId, copying display fields from the first page. The result replaces
   * the published list in one setParameter.
   */
  private void applyDocList(List<LPResRoomDocListModel> docList) {
    List<DocPage> pageList = new ArrayList<>(docListSubject.getParameter());
    int size = docList.size();
    for (int i = 0; i < size; i++) {
      LPResRoomDocListModel currentDoc = docList.get(i);
      if (currentDoc.messageType.equals("doc_all_res")) {
        // expandDocList starts from the current subject value and already holds its pages.
        pageList = expandDocList(currentDoc);
        continue;
      }
      // page_add entries wait for the second pass, which needs a first page to copy from and the
      // other pages already in place.
      if (currentDoc.messageType.equals("page_add")) {
        continue;
      }
      // A document is expanded in one of three ways: paged documents from pageInfoModel with
      // totalPages pages, single-page ones from pageInfoModel.url, or ones carrying an explicit
      // pageList array.
      if (currentDoc.doc.pageInfoModel != null) {
        if (currentDoc.doc.pageInfoModel.isDoc) {
          for (int p = 0; p < currentDoc.doc.pageInfoModel.totalPages; p++) {
            DocPage newPage = new DocPage();
            newPage.docId = currentDoc.doc.id;
            newPage.page = pageList.size();
            newPage.index = p;
            newPage.name = currentDoc.doc.name;

            newPage.width = currentDoc.doc.pageInfoModel.width;
            newPage.height = currentDoc.doc.pageInfoModel.height;
            newPage.pptUrl = currentDoc.doc.pptUrl;
            // Example: urlPrefix "a" with p 0 gives "a_1.png", so image numbers start at 1 while
            // index starts at 0.
            newPage.url = currentDoc.doc.pageInfoModel.urlPrefix + "_" + (p + 1) + ".png";
            newPage.url = resolveUrl(newPage);
            pageList.add(newPage);
          }
        } else {
          DocPage newPage = new DocPage();
          newPage.docId = currentDoc.doc.id;
          // Only a document with id "0" takes a pageId, from the first entry of pageIds, or 0 when
          // that array is null.
          if ("0".equals(newPage.docId)) {
            newPage.pageId = currentDoc.doc.pageInfoModel.pageIds == null ? 0 :
                    currentDoc.doc.pageInfoModel.pageIds[0];
          }
          newPage.page = pageList.size();
          newPage.index = 0;
          newPage.name = currentDoc.doc.name;
          newPage.number = currentDoc.doc.number;
          newPage.pptUrl = currentDoc.doc.pptUrl;
          newPage.url = currentDoc.doc.pageInfoModel.url;
          newPage.width = currentDoc.doc.pageInfoModel.width;
          newPage.height = currentDoc.doc.pageInfoModel.height;
          newPage.url = resolveUrl(newPage);
          pageList.add(newPage);
        }
      } else if (currentDoc.doc.pageList != null && currentDoc.doc.pageList.length > 0) {
        for (int p = 0; p < currentDoc.doc.pageList.length; p++) {
          DocPage newPage = new DocPage();
          newPage.docId = currentDoc.doc.id;
          newPage.number = currentDoc.doc.number;
          newPage.name = currentDoc.doc.name;
          newPage.page = pageList.size();
          newPage.index = p;
          newPage.height = currentDoc.doc.pageList[p].height;
          newPage.width = currentDoc.doc.pageList[p].width;
          newPage.pptUrl = currentDoc.doc.pptUrl;
          newPage.url = currentDoc.doc.pageList[p].url;
          newPage.url = resolveUrl(newPage);
          pageList.add(newPage);
        }
      } else {
        // A document with neither page info nor pages stops the first pass, so later entries in
        // this batch add no pages, though page_add entries are still inserted below.
        break;
      }
    }
    // Inserts are skipped when the list is empty, since there is no first page to serve as
    // template.
    if (!pageList.isEmpty()) {
      DocPage template = pageList.get(0);
      for (int i = 0; i < size; i++) {
        LPResRoomDocListModel currentDoc = docList.get(i);
        if (currentDoc.messageType.equals("page_add")) {
          // Example: with three pages and a pageId of 1, the new page lands at position 1 and the
          // two pages after it shift up by one.
          pageList.add(currentDoc.pageId, createPageFromAdd(currentDoc, template));
        }
      }
    }
    docListSubject.setParameter(pageList);
  }

  /**
   * For each deletion, drops every page of that document. If the page shown on animSubject
   * belonged to it, the position is reset to page 0, step 0. Page numbers are then rewritten to
   * match list positions. An empty list returns without publishing anything.
   */
  private void removeDocs(List<LPResRoomDocDelModel> docs) {
    List<DocPage> remainDocs = new ArrayList<>(docListSubject.getParameter());
    if (remainDocs.size() == 0) {
      return;
    }
    for (LPResRoomDocDelModel delModel : docs) {
      // The shown page is looked up again for each deletion, in the list as already shrunk by
      // earlier deletions.
      DocPage currentDoc = remainDocs.get(animSubject.getParameter().page);
      boolean removeEffective = false;
      for (Iterator<DocPage> iterator = remainDocs.iterator(); iterator.hasNext(); ) {
        DocPage page = iterator.next();
        if (currentDoc.docId.equals(delModel.docId)) {
          removeEffective = true;
        }
        if (page.docId.equals(delModel.docId)) {
          iterator.remove();
        }
      }
      if (removeEffective) {
        animChange.page = 0;
        animChange.step = 0;
        animSubject.setParameter(animChange);
      }
      for (int i = 0; i < remainDocs.size(); i++) {
        remainDocs.get(i).page = i;
      }
    }
    docListSubject.setParameter(remainDocs);
  }

  /**
   * For each incoming page with docId "0", inserts a blank page right after the leading run of "0"
   * pages, copying display fields from the first page, then renumbers and publishes; other ids are
   * ignored. Example: docIds "0","0","A" give insertIndex 1, so the new page lands at position 2
   * with index 2. When the first page is not "0", it lands at position 1.
   */
  private void addBlankPages(List<LPRoomDocPageModel> pages) {
    List<DocPage> pageList = docListSubject.getParameter();
    for (LPRoomDocPageModel page : pages) {
      if ("0".equals(page.docId)) {
        int insertIndex = 0;
        for (int i = 0; i < pageList.size(); i++) {
          DocPage ev = pageList.get(i);
          if ("0".equals(ev.docId)) {
            insertIndex = i;
          } else {
            break;
          }
        }
        DocPage blankPage = new DocPage();
        DocPage target = pageList.get(0);
        blankPage.index = insertIndex + 1;
        blankPage.docId = page.docId;
        blankPage.pageId = page.pageId;
        blankPage.name = target.name;
        blankPage.number = target.number;
        blankPage.url = target.url;
        blankPage.width = target.width;
        blankPage.height = target.height;
        blankPage.pptUrl = target.pptUrl;
        pageList.add(insertIndex + 1, blankPage);
        for (int i = 0; i < pageList.size(); i++) {
          pageList.get(i).page = i;
        }
        docListSubject.setParameter(pageList);
      }
    }
  }

  /**
   * Only a docId of "0" fills the page, and both its index and page take pageId; any other id
   * returns a DocPage with default fields.
   */
  private DocPage createPageFromAdd(LPResRoomDocListModel currentDoc, DocPage template) {
    DocPage newPage = new DocPage();
    if ("0".equals(currentDoc.docId)) {
      newPage.index = currentDoc.pageId;
      newPage.docId = currentDoc.docId;
      newPage.pageId = currentDoc.pageId;
      newPage.name = template.name;
      newPage.number = template.number;
      newPage.url = template.url;
      newPage.width = template.width;
      newPage.height = template.height;
      newPage.pptUrl = template.pptUrl;
      newPage.page = newPage.pageId;
    }
    return newPage;
  }

  /**
   * Returns the url unchanged.
   */
  private String resolveUrl(DocPage doc) {
    return doc.url;
  }

  /**
   * Returns a new list made of the current published pages followed by pages for each entry in
   * doc.docList; paged documents expand to totalPages pages. When a new page matches doc.docId and
   * doc.page, the position is published with that page's list position and doc.step. A null doc or
   * docList returns just a copy of the current pages.
   */
  private List<DocPage> expandDocList(LPResRoomDocListModel doc) {
    List<DocPage> newDocList = new ArrayList<>(docListSubject.getParameter());

    if (doc != null && doc.docList != null) {
      int page = 0;
      for (int i = 0; i < doc.docList.size(); i++) {
        LPDocumentModel docModel = doc.docList.get(i);
        if (docModel.pageInfoModel.isDoc) {
          for (int p = 0; p < docModel.pageInfoModel.totalPages; p++) {
            DocPage newPage = new DocPage();
            newPage.docId = docModel.id;
            newPage.page = newDocList.size();
            newPage.index = p;
            newPage.name = docModel.name;
            newPage.number = docModel.number;
            newPage.width = docModel.pageInfoModel.width;
            newPage.height = docModel.pageInfoModel.height;
            newPage.pptUrl = docModel.pptUrl;
            newPage.url = docModel.pageInfoModel.urlPrefix + "_" + (p + 1) + ".png";
            newPage.url = resolveUrl(newPage);
            if (newPage.docId.equals(doc.docId) && newPage.index == doc.page) {
              animChange.page = newPage.page;
              animChange.step = doc.step;
              animSubject.setParameter(animChange);
            }
            newDocList.add(newPage);
            page++;
          }
        } else {
          DocPage newPage = new DocPage();
          newPage.docId = docModel.id;
          newPage.page = newDocList.size();
          newPage.index = 0;
          newPage.name = docModel.name;
          newPage.number = docModel.number;
          newPage.url = docModel.pageInfoModel.url;
          newPage.width = docModel.pageInfoModel.width;
          newPage.height = docModel.pageInfoModel.height;
          newPage.pptUrl = docModel.pptUrl;
          newPage.url = resolveUrl(newPage);
          if (newPage.docId.equals(doc.docId) && newPage.index == doc.page) {
            animChange.page = newPage.page;
            animChange.step = doc.step;
            animSubject.setParameter(animChange);
          }
          newDocList.add(newPage);
          page++;
        }
      }
    }
    return newDocList;
  }

  /**
   * Moves the shown position to the first page that matches change: pages of docId "0" match by
   * pageId, others by docId and index against change.page. The published page is the list position
   * i; with no match nothing is published.
   */
  private void updateAnimPosition(LPResRoomDocListModel change) {
    List<DocPage> docList = docListSubject.getParameter();
    for (int i = 0; i < docList.size(); i++) {
      DocPage page = docList.get(i);
      if ("0".equals(page.docId)) {
        if (change.docId.equals(page.docId) && change.pageId == page.pageId) {
          animChange.page = i;
          animChange.step = change.step;
          animSubject.setParameter(animChange);
          break;
        }
      } else if (change.docId.equals(page.docId) &&
              change.page == page.index) {
        animChange.page = i;
        animChange.step = change.step;
        animSubject.setParameter(animChange);
        break;
      }
    }
  }
}
