/*
 * Converts a room group-info response into an ArrayList of its GroupItem entries in array order. A
 * response whose groups array is null yields an empty list, not null.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class GroupItemListMapper implements Function<LPResRoomGroupInfoModel, ArrayList<LPResRoomGroupInfoModel.GroupItem>> {
    final LPOnlineUsersViewModel viewModel;

    GroupItemListMapper(LPOnlineUsersViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public ArrayList<LPResRoomGroupInfoModel.GroupItem> apply(LPResRoomGroupInfoModel info) throws Exception {
        ArrayList<LPResRoomGroupInfoModel.GroupItem> groupList = new ArrayList<>();
        if (info.groups == null) {
            return groupList;
        }
        // Entries are added by reference, not copied, and a null element in the array is added as
        // null.
        for (int g = 0; g < info.groups.length; g++) {
            groupList.add(info.groups[g]);
        }
        return groupList;
    }
}
