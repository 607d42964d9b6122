/*
 * Every room message carries message_type, read into messageType; subclasses add the fields of
 * their own type.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** Base of the messages the (mock) room server delivers. */
public class LPResRoomModel {
    @SerializedName("message_type")
    public String messageType;

    public String getMessageType() {
        return messageType;
    }
}
