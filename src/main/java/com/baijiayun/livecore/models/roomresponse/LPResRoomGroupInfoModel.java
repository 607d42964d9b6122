/*
 * Carries an array of groups, each with an integer id, a name and a color string.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

public class LPResRoomGroupInfoModel extends LPResRoomModel {
    public GroupItem[] groups;
    public static class GroupItem extends LPDataModel {
        public int id;
        public String name;
        public String color;
    }
}
