/*
 * Room description used as the room of the enter-room payload and of its parent room: id, title,
 * room and media type, start and end times, capability and codec ints, group-live flags, user
 * limits, background and whiteboard urls, camera setting, template type, forbidden end types and a
 * record signal string.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPRoomInfo extends LPDataModel {
    /**
     * The key id maps to roomId as a long, and the key type maps to roomType.
     */
    @SerializedName("id")
    public long roomId;
    public String title;
    @SerializedName("type")
    public LPConstants.LPRoomType roomType;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("link_capability")
    public int linkCapability;
    @SerializedName("audio_codec")
    public int audioCodec;
    @SerializedName("webrtc_type")
    public int webRTCType;
    /**
     * The group-related flags are ints, not booleans, and their values are not checked here.
     */
    @SerializedName("is_group_live")
    public int isGroupLive;
    @SerializedName("new_group_live")
    public int newGroupLive;
    @SerializedName("enable_group_users_public")
    public int enableGroupUsersPublic;
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
    @SerializedName("max_active_users")
    public int maxActiveUsers;
    @SerializedName("max_backup_users")
    public int maxBackupUsers;
    @SerializedName("room_background_url")
    public String roomBackgroundUrl;
    @SerializedName("whiteboard_url")
    public String whiteboardUrl;
    @SerializedName("speak_camera_turnon")
    public int speakCameraTurnOn;
    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType templateType;
    /**
     * The forbidden end types are raw Integers, not LPEndType values.
     */
    @SerializedName("forbidden_end_types")
    public List<Integer> forbiddenEndTypes;
    @SerializedName("record_signal")
    public String recordSignal;
}
