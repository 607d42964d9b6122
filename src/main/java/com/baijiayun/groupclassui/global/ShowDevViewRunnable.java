/*
 * Runnable that DevCommandChatFilter posts to the activity handler; it makes
 * mActivityGroupClassSvDev visible.
 */
package com.baijiayun.groupclassui.global;

import android.view.View;

class ShowDevViewRunnable implements Runnable {

    private final DevCommandChatFilter filter;

    ShowDevViewRunnable(DevCommandChatFilter filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        filter.activity.mActivityGroupClassSvDev.setVisibility(View.VISIBLE);
    }
}
