/*
 * On a click, hides the seat-full prompt and the foreground view of the online-user window,
 * looking each one up by id in the window's view.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;

import com.baijiayun.groupclassui.R;

/**
 * Closes the seat-full prompt and leaves the tabs as they are.
 */
class CancelClickListener implements View.OnClickListener {
    final OnlineUserWindow window;

    CancelClickListener(OnlineUserWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // Both views are set to GONE together so neither is left showing on its own.
        window.getView().findViewById(R.id.dialog_show_cur_seat_full).setVisibility(View.GONE);
        window.getView().findViewById(R.id.dialog_online_foreground).setVisibility(View.GONE);
    }
}
