/*
 * Group division payload that maps each group key to that group's details.
 */
package com.baijiayun.livecore.models;

import java.util.List;
import java.util.Map;

public class LPDivideGroupModel extends LPDataModel {
    public Map<String, GroupInfo> groups;

    /**
     * The name, color and member id strings of one group.
     */
    public static class GroupInfo extends LPDataModel {
        public String name;
        public String color;
        public List<String> members;
    }
}
