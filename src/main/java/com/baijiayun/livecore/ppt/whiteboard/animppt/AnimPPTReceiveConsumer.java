/*
 * Rx consumer that forwards each room message that passed the filter into the PPT page, wrapped as
 * an rs_receive call. For page_change messages it also records the page and document on the
 * presenter's model, so the model holds the current position.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

class AnimPPTReceiveConsumer implements io.reactivex.functions.Consumer {

    final LPAnimPPTReceivePresenter presenter;

    AnimPPTReceiveConsumer(LPAnimPPTReceivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object message) {
        onReceiveMessage((String) message);

    }

    void onReceiveMessage(String message) {
        LPAnimPPTJSWrapperModel jsWrapperModel = new LPAnimPPTJSWrapperModel();

        // Any failure, such as a missing field or a null model, is swallowed, and the message is
        // then not sent to the page.
        try {

            jsWrapperModel.name = "rs_receive";
            jsWrapperModel.data = LPJsonUtils.toJsonObject(message);

            JsonObject jsonObject = LPJsonUtils.toJsonObject(message);
            if ("page_change".equals(jsonObject.get("message_type").getAsString())) {
                presenter.docAllModel.page = jsonObject.get("page").getAsInt();
                presenter.docAllModel.docId = jsonObject.get("doc_id").getAsString();
                // page_id is stored only for document "0" and only when present; for other
                // documents the previous pageId stays.
                if ("0".equals(presenter.docAllModel.docId) && jsonObject.has("page_id")) {
                    presenter.docAllModel.pageId = jsonObject.get("page_id").getAsInt();
                }
            }
            if (presenter.view != null) {
                presenter.view.callJS(LPJsonUtils.toString(jsWrapperModel));
            }
        } catch (Exception e) {
        }
    }
}
