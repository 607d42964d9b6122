/*
 * Server response for one snippet: id, duration, active flag, start time, and the users who
 * participated and who submitted.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPullResModel extends LPResRoomModel {
    public String id;
    public int duration;
    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("time_start")
    public long timeStart;

    @SerializedName("user_participated")
    public List<LPUserModel> userParticipatedList;

    @SerializedName("user_submitted")
    public List<LPUserModel> userSubmittedList;

    /**
     * Has no SerializedName, unlike the server fields above.
     */
    @Expose
    public boolean isTeacherInPublishStatus;
}
