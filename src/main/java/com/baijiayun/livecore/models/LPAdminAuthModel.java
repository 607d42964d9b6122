/*
 * Gson model of an admin's permissions. Snake_case JSON keys map to the camelCase flags, while
 * notice, painter and isCache use their field names as keys. Any flag missing from the JSON stays
 * false.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAdminAuthModel extends LPDataModel {
    @SerializedName("cloud_record")
    public boolean cloudRecord;
    @SerializedName("document_control")
    public boolean documentControl;
    @SerializedName("document_upload")
    public boolean documentUpload;
    @SerializedName("forbid_and_kick")
    public boolean forbidAndKick;
    public boolean notice;
    public boolean painter;
    public boolean isCache;
}
