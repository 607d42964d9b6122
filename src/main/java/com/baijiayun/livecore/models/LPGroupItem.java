/*
 * Client-side group entry: id, count, current flag, the server group item and the group's users.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import java.util.ArrayList;
import java.util.List;

public class LPGroupItem extends LPDataModel {
    public int id;
    public int count;
    public boolean isCurr;
    public LPResRoomGroupInfoModel.GroupItem groupItemModel;
    /**
     * Starts as an empty list, so users can be added without a null check.
     */
    public List<LPUserModel> userModelList = new ArrayList<>();
    public LPGroupItem(int id) {
        this.id = id;
    }
}
