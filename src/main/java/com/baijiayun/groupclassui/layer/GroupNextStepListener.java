/*
 * Passes the group count chosen in the set-group-count window on to the group layer, which then
 * shows group management for that count.
 */
package com.baijiayun.groupclassui.layer;

import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;

class GroupNextStepListener implements SetGroupCountWindow.OnNextStepListener {
    final GroupLayer layer;

    GroupNextStepListener(GroupLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onNextStep(int groupCount) {
        layer.showGroupManage(groupCount);
    }
}
