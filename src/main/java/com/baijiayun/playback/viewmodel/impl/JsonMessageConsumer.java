/*
 * Routes room JSON key/value messages. A play_media value becomes a playing flag on
 * playMediaSubject. Any other key is wrapped in an LPKVModel and emitted on kvModelSubject only
 * when events.kvModels contains it. Parse failures are printed and dropped.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPKVModel;

import io.reactivex.functions.Consumer;

class JsonMessageConsumer implements Consumer<LPJsonModel> {
    final RoomEventSubjects events;

    JsonMessageConsumer(RoomEventSubjects events) {
        this.events = events;
    }

    public void handleJsonMessage(LPJsonModel lpJsonModel) {
        String key = lpJsonModel.data.get("key").getAsString();

        if ("play_media".equals(key)) {// 播放媒体消息，value 为空字符串时忽略
            try {
                // Gson's getAsString throws when the value is a JSON object, which is the form
                // parsed below; the empty catch lets control continue to that parse.
                if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                    return;
                }
            } catch (Exception ignored) {
            }
            try {
                // The value must be an object holding a boolean playing; any other form is printed
                // and dropped.
                boolean playing = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                events.playMediaSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                LPKVModel value = new LPKVModel(key, lpJsonModel.data.get("value"));
                // Keys are forwarded only if contains finds an equal model in events.kvModels.
                if (events.kvModels.contains(value)) {
                    events.kvModelSubject.onNext(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void accept(LPJsonModel lpJsonModel) {
        handleJsonMessage(lpJsonModel);
    }
}
