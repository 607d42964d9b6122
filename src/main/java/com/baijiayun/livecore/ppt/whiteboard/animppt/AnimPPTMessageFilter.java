/*
 * Rx predicate that decides which room messages reach the animated PPT page and keeps the
 * presenter's document list in step with them. It reads each message's message_type. Snapshot
 * replies go into the presenter's cache and are held back. When presenter.docId is set, document
 * add, document delete and page change messages for any other document are held back. Page add and
 * delete edit the page ids of the leading whiteboard documents. Every message not held back
 * returns true and continues down the stream.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import io.reactivex.functions.Predicate;

class AnimPPTMessageFilter implements Predicate {

    final LPAnimPPTReceivePresenter presenter;

    AnimPPTMessageFilter(LPAnimPPTReceivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(Object s) {
        // The cast assumes the stream carries JSON strings; any other object throws
        // ClassCastException.
        return filterMessage((String) s);
    }

    boolean filterMessage(String message) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(message);
        String messageType = jsonObject.get("message_type").getAsString();
        if (messageType.equals("user_active_res")) {
            // Caching under the message type replaces any earlier reply, so only the latest is
            // held, and returning false keeps it out of the page.
            presenter.cache.put("user_active_res", message);

            return false;
        }
        if (messageType.equals("doc_all_res")) {
            presenter.cache.put("doc_all_res", message);
            // The parsed model becomes the list that later doc and page messages edit, so those
            // branches rely on this reply having arrived first.
            presenter.docAllModel = LPJsonUtils.parseString(message, LPResRoomDocAllModel.class);
            return false;
        }
        if (messageType.equals("doc_add")) {
            LPResRoomDocAddModel docAddModel = LPJsonUtils.parseString(message, LPResRoomDocAddModel.class);
            // An empty docId means every document is followed; otherwise adds for other documents
            // are dropped and not recorded in the list.
            if (docAddModel != null && !TextUtils.isEmpty(presenter.docId) && !presenter.docId.equals(docAddModel.doc.id)) {
                return false;
            }
            if (docAddModel != null) {
                presenter.docAllModel.docList.add(docAddModel.doc);
            }
        } else if (messageType.equals("doc_del")) {
            LPResRoomDocDelModel docDelModel = LPJsonUtils.parseString(message, LPResRoomDocDelModel.class);
            if (!TextUtils.isEmpty(presenter.docId) && !presenter.docId.equals(docDelModel.docId)) {
                return false;
            }
            for (LPDocumentModel info : presenter.docAllModel.docList) {
                if (info.id != null) {
                    if (info.id.equals(docDelModel.docId)) {
                        // Breaking right after the removal ends the for-each loop before it
                        // advances over the changed list, and removes only the first matching
                        // entry.
                        presenter.docAllModel.docList.remove(info);
                        break;
                    }
                }
            }
        } else if (messageType.equals("page_change")) {
            if (!TextUtils.isEmpty(presenter.docId) && !presenter.docId.equals(jsonObject.get("doc_id").getAsString())) {
                return false;
            }
        } else if (messageType.equals("page_add")) {
            // only the leading documents with id "0" are updated
            for (LPDocumentModel docInfoModel : presenter.docAllModel.docList) {
                if (!"0".equals(docInfoModel.id)) {
                    break;
                }
                LPDocumentModel.LPDocPageInfoModel docPageInfoModel = docInfoModel.pageInfoModel;
                if (docPageInfoModel.pageIds != null) {
                    // Copies into an array one longer and appends the new id; for example, [3, 5]
                    // with page_id 9 becomes [3, 5, 9].
                    int arraySize = docPageInfoModel.pageIds.length + 1;
                    int[] pageIds = new int[arraySize];
                    for (int i = 0; i < docPageInfoModel.pageIds.length; i++) {
                        pageIds[i] = docPageInfoModel.pageIds[i];
                    }
                    pageIds[arraySize - 1] = jsonObject.get("page_id").getAsInt();
                    docInfoModel.pageInfoModel.pageIds = pageIds;
                } else {
                    // A document with no page ids yet gets a one-element array.
                    docInfoModel.pageInfoModel.pageIds = new int[]{jsonObject.get("page_id").getAsInt()};
                }
            }
        } else if (messageType.equals("page_del")) {
            int pageIdItem = jsonObject.get("page_id").getAsInt();
            // only the leading documents with id "0" are updated
            for (LPDocumentModel docInfoModel : presenter.docAllModel.docList) {
                if (!"0".equals(docInfoModel.id)) {
                    break;
                }
                LPDocumentModel.LPDocPageInfoModel docPageInfoModel = docInfoModel.pageInfoModel;
                if (docPageInfoModel.pageIds != null) {
                    // Builds an array one shorter that skips the deleted id; for example, [3, 5,
                    // 7] minus 5 gives [3, 7]. The index check keeps writes inside the shorter
                    // array.
                    int arraySize = docPageInfoModel.pageIds.length - 1;
                    int[] pageIds = new int[arraySize];
                    int index = 0;
                    for (int i = 0; i < docPageInfoModel.pageIds.length && index < pageIds.length; i++) {
                        if (docPageInfoModel.pageIds[i] != pageIdItem) {
                            pageIds[index++] = docPageInfoModel.pageIds[i];
                        }
                    }
                    docInfoModel.pageInfoModel.pageIds = pageIds;
                }
            }
        }
        // Messages of any other type, and the cases above that were not dropped, pass on
        // unchanged.
        return true;
    }


}
