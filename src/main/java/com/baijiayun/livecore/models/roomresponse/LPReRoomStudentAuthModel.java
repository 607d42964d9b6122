/*
 * Holds the user id strings listed under students_paint_auth, initialised to an empty ArrayList.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class LPReRoomStudentAuthModel extends LPResRoomModel {
    @SerializedName("students_paint_auth")
    public List<String> studentsPaintAuth = new ArrayList<>();
}
