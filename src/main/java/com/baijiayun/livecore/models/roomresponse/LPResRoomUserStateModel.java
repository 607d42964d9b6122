/*
 * Reads a nested user_state object whose forbid_send_message part carries a long duration. Either
 * level stays null when its key is missing, so callers must check both before reading duration.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public UserState userState;
    public static class UserState extends LPDataModel {
        @SerializedName("forbid_send_message")
        public ForbidSendMessage forbidSendMessage;
    }
    public static class ForbidSendMessage extends LPDataModel {
        public long duration;
    }
}
