/*
 * Forwards each notice model it receives to noticeSubject on the shared RoomEventSubjects, so it
 * can be passed straight to an RxJava subscribe call.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;

import io.reactivex.functions.Consumer;

class NoticeConsumer implements Consumer<LPResRoomNoticeModel> {
    final RoomEventSubjects events;

    NoticeConsumer(RoomEventSubjects events) {
        this.events = events;
    }

    /**
     * Emits the notice unchanged; accept only delegates here.
     */
    public void handleNotice(LPResRoomNoticeModel lpResRoomNoticeModel) {
        events.noticeSubject.onNext(lpResRoomNoticeModel);
    }

    @Override
    public void accept(LPResRoomNoticeModel lpResRoomNoticeModel) {
        handleNotice(lpResRoomNoticeModel);
    }
}
