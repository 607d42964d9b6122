/*
 * Mutable bean for one group, holding its member list and position. The list is stored as passed
 * and never copied, so the caller and the bean share it.
 */
package com.baijiayun.groupclassui.window.group;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the group manager: its position (which also picks its colour) and its members.
 */
public class GroupedBean {
    private List<IUserModel> groupUsers;
    private int groupPosition;

    /**
     * Starts with an empty, modifiable ArrayList at position 0. Users can be added to it without
     * first calling setGroupUsers.
     */
    public GroupedBean() {
        this(new ArrayList<>(), 0);
    }

    public GroupedBean(List<IUserModel> groupUsers, int groupPosition) {
        this.groupUsers = groupUsers;
        this.groupPosition = groupPosition;
    }

    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<IUserModel> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
