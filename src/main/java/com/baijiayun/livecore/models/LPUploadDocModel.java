/*
 * Uploaded document: the numeric fid held as fileId, plus fext, name, url, width and height.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPUploadDocModel extends LPDataModel {
    @SerializedName("fid")
    public long fileId;
    public String fext;
    public String name;
    public String url;
    public int width;
    public int height;
}
