/*
 * Orders LPGroupItem objects by ascending id, using Integer.compare so that large or negative ids
 * cannot overflow the way a subtraction could.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPGroupItem;

import java.util.Comparator;

class GroupItemComparator implements Comparator<LPGroupItem> {
    final OnlineUserHandler handler;

    GroupItemComparator(OnlineUserHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(LPGroupItem groupItem1, LPGroupItem groupItem2) {
        return Integer.compare(groupItem1.id, groupItem2.id);
    }
}
