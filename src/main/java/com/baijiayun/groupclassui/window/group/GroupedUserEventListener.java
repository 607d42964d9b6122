/*
 * Returns users from the grouped list to the ungrouped list when a whole group, or only some of
 * its members, is removed.
 */
package com.baijiayun.groupclassui.window.group;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

/**
 * 已经分组用户item事件操作
 */
class GroupedUserEventListener implements GroupedUserAdapter.OnGroupedUserEventListener {

    final GroupManageWindow window;
    final UngroupUserAdapter adapter;

    GroupedUserEventListener(GroupManageWindow window, UngroupUserAdapter adapter) {
        this.window = window;
        this.adapter = adapter;
    }

    @Override
    public void onGroupRemoved(int pos, List<IUserModel> groupedUser) {
        // The group entry is dropped from the grouped adapter first, then all its users are
        // appended to the ungrouped adapter so they can be dragged again.
        window.groupedUserAdapter.removeData(pos);
        adapter.addData(groupedUser);
    }

    @Override
    public void onGroupedUsersRemoved(List<IUserModel> users) {
        // Only the users move back; the group itself stays in the grouped list.
        adapter.addData(users);
    }
}
