/*
 * Translation result: an int code, the content, its message_id and the result text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMessageTranslateModel extends LPDataModel {
    public int code;
    public String content;
    @SerializedName("message_id")
    public String messageId;
    public String result;
}
