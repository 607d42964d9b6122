/*
 * Click handler for the seat-full notice's confirm button. It hides the notice and its foreground
 * cover, selects the online-user tab and switches that fragment to its active-user list.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;

import com.baijiayun.groupclassui.R;

class SeatFullDismissClickListener implements View.OnClickListener {
    final OnlineUserWindow window;

    SeatFullDismissClickListener(OnlineUserWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.getView().findViewById(R.id.dialog_show_cur_seat_full).setVisibility(View.GONE);
        window.getView().findViewById(R.id.dialog_online_foreground).setVisibility(View.GONE);
        window.onlineUserTab.select();
        window.onlineUserListFragment.showActiveUser();
    }
}
