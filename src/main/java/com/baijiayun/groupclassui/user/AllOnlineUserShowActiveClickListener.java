/*
 * Click handler that shows the fragment's active-user list and hides the unactive-user list, so
 * exactly one of the two recycler views is visible after a click.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;

class AllOnlineUserShowActiveClickListener implements View.OnClickListener {
    final AllOnlineUserListFragment listFragment;

    AllOnlineUserShowActiveClickListener(AllOnlineUserListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(View view) {
        // 显示台上的人
        listFragment.activeUserRv.setVisibility(View.VISIBLE);
        listFragment.unActiveUserRv.setVisibility(View.GONE);
    }
}
