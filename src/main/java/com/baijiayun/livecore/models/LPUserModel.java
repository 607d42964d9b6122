/*
 * User model that Gson fills from JSON and that also implements IUserModel, so it can stand
 * wherever that interface is used, and the accessors return the public fields directly.
 * newLPUserModel turns any IUserModel into this class. equals and hashCode look only at userId, so
 * two instances with the same id match in sets and maps even when their other fields differ.
 */
package com.baijiayun.livecore.models;

import java.util.Map;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public class LPUserModel extends LPDataModel implements IUserModel {
    /**
     * Read from the JSON key id, not user_id, unlike several other models here.
     */
    @SerializedName("id")
    public String userId;
    public String number;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type;
    @SerializedName("group")
    public int groupId;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
    public LPConstants.LPUserState status;
    @SerializedName("join_time")
    public Date joinTime;
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;
    @SerializedName("is_audition")
    public boolean isAudition;
    public String session;
    /** Set by the class room from the forbid list and forbid events; not sent or read on the wire. */
    public transient boolean isForbidChat;
    public LPUserModel() {
    }
    public LPUserModel(String userId) {
        this.userId = userId;
    }
    /**
     * Returns the same object when it is already an LPUserModel; otherwise it copies the seven
     * interface values and leaves webRTCInfo, joinTime, status, session and the flags at their
     * defaults. A null user throws NullPointerException at getUserId.
     */
    public static LPUserModel newLPUserModel(IUserModel user) {
        if (user instanceof LPUserModel) return (LPUserModel) user;
        LPUserModel model = new LPUserModel(user.getUserId());
        model.number = user.getNumber();
        model.name = user.getName();
        model.avatar = user.getAvatar();
        model.type = user.getType();
        model.groupId = user.getGroup();
        model.endType = user.getEndType();
        return model;
    }
    public LPUserModel getUserModel() { return this; }
    public IUserModel getUser() { return this; }
    @Override public String getUserId() { return userId; }
    @Override public String getNumber() { return number; }
    @Override public String getName() { return name; }
    @Override public String getAvatar() { return avatar; }
    @Override public LPConstants.LPUserType getType() { return type; }
    @Override public int getGroup() { return groupId; }
    @Override public LPConstants.LPEndType getEndType() { return endType; }
    /**
     * Compares userId only; a null userId here makes the result false.
     */
    @Override public boolean equals(Object o) {
        return o instanceof LPUserModel && userId != null && userId.equals(((LPUserModel) o).userId);
    }
    /**
     * Agrees with equals by hashing userId alone, and gives 0 when it is null.
     */
    @Override public int hashCode() { return userId == null ? 0 : userId.hashCode(); }
}
