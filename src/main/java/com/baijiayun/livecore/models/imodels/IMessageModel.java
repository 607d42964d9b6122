/*
 * Chat message view: channel, content, id, image size, key, type, time and timestamp, recipient,
 * url, private flag and sender.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import java.util.Date;

public interface IMessageModel {
    String getChannel();
    String getContent();
    String getId();
    int getImageHeight();
    int getImageWidth();
    String getKey();
    LPConstants.MessageType getMessageType();
    Date getTime();
    Date getTimestamp();
    String getTo();
    IUserModel getToUser();
    String getUrl();
    boolean isPrivateChat();
    IUserModel getFrom();
}
