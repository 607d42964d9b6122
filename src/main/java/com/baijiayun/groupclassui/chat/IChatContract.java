/*
 * Pairs the chat view's callbacks with its presenter. The presenter pushes list inserts, full
 * refreshes, forbid and online-count changes and translation results into View, and adds a
 * translation request to BasePresenter.
 */
package com.baijiayun.groupclassui.chat;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.models.LPMessageTranslateModel;

public interface IChatContract {

    interface View {
        void notifyForbidStatus(boolean isForbid);

        void notifyMessageDataSetChange();

        void notifyMessageItemInsert(int position, boolean refresh);

        void notifyOnlineUserCountChange();

        void notifyTranslateMessage(LPMessageTranslateModel model);
    }

    interface Presenter extends BasePresenter {
        /**
         * Carries the text to translate, its language codes, room_name and path.
         */
        void sendTranslateMessage(String originalContent, String originalLang, String sourceLang, String targetLang, String room_name, String path);
    }
}
