/*
 * Base room-message view: class id, message type and sender user id.
 */
package com.baijiayun.livecore.models.imodels;

public interface IResRoomBaseModel {
    String getClassId();
    String getMessageType();
    String getSenderUserId();
}
