/*
 * A room message describing sent answers: a command_type, a to_user_id recipient, the chosen
 * option list and time_used as a long.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPReRoomAnswerSendModel extends LPResRoomModel {
    @SerializedName("command_type")
    public String commandType;
    @SerializedName("to_user_id")
    public String toUserId;
    public List<LPAnswerSheetOptionModel> answers;
    @SerializedName("time_used")
    public long timeUsed;
}
