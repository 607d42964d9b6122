/*
 * Chat message as received from the server, plus fields derived locally. parse runs the content
 * through LPChatMessageParser and then lets the data block override the result, filling the type,
 * key and url that the getters read. Two dates are kept: getTime returns the deprecated "time"
 * field, which the four-argument constructor also sets, while getTimestamp and setTimestamp use
 * the "timestamp" field.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPMessageModel extends LPDataModel implements IMessageModel {
    //from server
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPMessageUserModel from;
    @SerializedName("to_user")
    public LPMessageUserModel toUser;
    @SerializedName("timestamp")
    public Date newTime;
    @SerializedName("time")
    @Deprecated
    public Date timestamp;
    @SerializedName("message_type")
    public String messageType;

    public String channel;
    public LPMessageDataModel data;
    public String key;
    public String to;
    /**
     * type, key and url stay null until parse runs.
     */
    public LPConstants.MessageType type;
    public String url;
    public String fromUserId;

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getImageHeight() {
        // The image size comes from the data block and is 0 when that block is absent.
        if (data != null) {
            return data.height;
        }else {
            return 0;
        }
    }

    @Override
    public int getImageWidth() {
        if (data != null) {
            return data.width;
        }else {
            return 0;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public Date getTime() {
        return timestamp;
    }

    @Override
    public Date getTimestamp() {
        return newTime;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public IUserModel getToUser() {
        return toUser;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isPrivateChat() {
        // A null or "-1" recipient means the message went to everyone; any other value marks a
        // private chat.
        return to != null && !"-1".equals(to);
    }

    //parse
    public double alpha = 1d;
    //parse


    public LPMessageModel() {

    }

    public LPMessageModel(String id) {
        this.id = id;
    }

    /**
     * The date goes to the deprecated field read by getTime, not to newTime. from is stored as
     * fromUserId, so the from model stays null.
     */
    public LPMessageModel(String id, String content, String from, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = from;
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(LPMessageUserModel from) {
        this.from = from;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageType(String messageType){
        this.messageType = messageType;
    }

    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    /**
     * Parser type codes map as follows: 0 to Text, 1 to Emoji, 2 to EmojiWithName, 3 to Image, and
     * any other code to Text. content is passed to the parser unchecked.
     */
    public void parse(LPChatMessageParser p) {
        p.parseMessage(content);
        switch (p.getType()) {
            case 0:
                type = LPConstants.MessageType.Text;
                break;
            case 1:
                type = LPConstants.MessageType.Emoji;
                key = p.getKey();
                url = p.getUrl();
                break;
            case 2:
                type = LPConstants.MessageType.EmojiWithName;
                key = p.getKey();
                url = p.getUrl();
                break;
            case 3:
                type = LPConstants.MessageType.Image;
                url = p.getUrl();
                break;
            default:
                type = LPConstants.MessageType.Text;
                break;
        }
        //parse image url

        if (data != null) {
            // The data block is checked after the parser, so its "emoji" or "image" type wins. For
            // example, content parsed as Text with data.type "image" ends up as Image. url keeps
            // the parser's value when data.url is empty, but key is always replaced by data.key,
            // even when that is null. Any other data type leaves the parser's result untouched.
            if ("emoji".equals(data.type)) {
                type = LPConstants.MessageType.Emoji;
                url = TextUtils.isEmpty(data.url) ? url : data.url;
                key = data.key;
            } else if ("image".equals(data.type)) {
                type = LPConstants.MessageType.Image;
                url = TextUtils.isEmpty(data.url) ? url : data.url;
                key = data.key;
            }
        }
        //parse image url
    }

    /**
     * Sets newTime, which getTimestamp returns, not the deprecated field that getTime reads.
     */
    public void setTimestamp(Date timestamp) {
        this.newTime = timestamp;
    }
}
