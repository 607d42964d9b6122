/*
 * Tracks one document being uploaded: its local path, whether it is an animated PPT, and a status.
 */
package com.baijiayun.groupclassui.model;

import android.support.annotation.NonNull;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class UploadingDocumentModel {
    private String filePath;
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOAD_FAILED = 1;
    /**
     * Status holds one of the two STATUS_ constants and starts as uploading; setStatus accepts any
     * int.
     */
    private int status = STATUS_UPLOADING;
    private boolean isAnimPPT;
    private IUserModel self;

    public UploadingDocumentModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAnimPPT() {
        return isAnimPPT;
    }

    public void setAnimPPT(boolean animPPT) {
        isAnimPPT = animPPT;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Also records the uploading user; the one-argument constructor leaves that user null.
     */
    public UploadingDocumentModel(@NonNull String filePath, IUserModel user) {
        this.filePath = filePath;
        this.self = user;
    }
}
