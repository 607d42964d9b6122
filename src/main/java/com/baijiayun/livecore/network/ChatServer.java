/*
 * Contract for the chat connection. Callers send plain and translation messages, get received chat
 * messages as a Flowable and translation results as an Observable, and can read the address in
 * use. One sendMessage overload takes a structured data model and a target group, and the other
 * takes a text message with extra string parameters.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;

public interface ChatServer {
    void sendMessage(String type, LPMessageDataModel data, LPUserModel fromUser, IUserModel toUser, String toGroup);

    void sendMessage(String type, LPUserModel fromUser, IUserModel toUser, String message, HashMap<String, String> params);

    void sendTranslateMessage(String content, String msgKey, String roomId, String userId, String fromLanguage, String toLanguage);

    Flowable<LPMessageModel> getObservableOfReceiveMessage();

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    String getCurrentIpAddress();
}
