package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPGroupItem;

import java.util.Comparator;

/**
 * Orders groups by ascending id.
 */
class GroupItemComparator implements Comparator<LPGroupItem> {
    final OnlineUserHandler handler;

    GroupItemComparator(OnlineUserHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(LPGroupItem groupItem1, LPGroupItem groupItem2) {
        // Never returns 0, so equal ids do not compare as equal.
        return groupItem1.id > groupItem2.id ? 1 : -1;
    }
}
