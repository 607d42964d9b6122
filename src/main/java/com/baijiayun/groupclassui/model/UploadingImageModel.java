/*
 * Stands in for an image message in the chat list while an upload runs. It reports the local path
 * as both id and url, a fixed image type and its creation time, and null, empty or zero values for
 * the rest. Only uploadUrl and status can change, through their setters, as the upload goes on.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

/**
 * A picture message of the current user while it uploads: it shows in the chat list from the
 * local file until the server sends the message back. Status 0: uploading, 1: upload failed.
 */
public class UploadingImageModel implements IMessageModel {
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOAD_FAILED = 1;

    private final String filePath;
    private final IUserModel from;
    /**
     * Set once at construction; getTime and getTimestamp both return it, so the placeholder keeps
     * the moment the upload began.
     */
    private final Date time = new Date();
    private String uploadUrl;
    /**
     * Starts as STATUS_UPLOADING; setStatus accepts any int, but only 0 and 1 are defined.
     */
    private int status = STATUS_UPLOADING;

    public UploadingImageModel(String filePath, IUserModel from, String uploadUrl) {
        this.filePath = filePath;
        this.from = from;
        this.uploadUrl = uploadUrl;
    }

    /**
     * The server address of the uploaded picture; empty until the upload has finished.
     */
    public String getUploadUrl() {
        return uploadUrl == null ? "" : uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getContent() {
        // Empty rather than null, since the placeholder has no text.
        return "";
    }

    @Override
    public String getId() {
        // The file path doubles as the id, so two uploads of the same file give equal ids.
        return filePath;
    }

    @Override
    public int getImageHeight() {
        // With a width and height of 0, ChatImageUtil.calculateImageSize would return the full
        // maxWidth by maxHeight box.
        return 0;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return LPConstants.MessageType.Image;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Date getTimestamp() {
        return time;
    }

    @Override
    public String getTo() {
        // There is no recipient, and isPrivateChat returns false, so the placeholder reads as a
        // public message.
        return null;
    }

    @Override
    public IUserModel getToUser() {
        return null;
    }

    /**
     * The local file, which the chat list shows while uploading.
     */
    @Override
    public String getUrl() {
        return filePath;
    }

    @Override
    public boolean isPrivateChat() {
        return false;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }
}
