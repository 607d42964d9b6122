/*
 * Click handler that shows the fragment's unactive-user list and hides the active-user list, so
 * exactly one of the two recycler views is visible after a click.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;

class AllOnlineUserShowUnActiveClickListener implements View.OnClickListener {
    final AllOnlineUserListFragment listFragment;

    AllOnlineUserShowUnActiveClickListener(AllOnlineUserListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(View view) {
        //显示台下的人
        listFragment.activeUserRv.setVisibility(View.GONE);
        listFragment.unActiveUserRv.setVisibility(View.VISIBLE);
    }
}
