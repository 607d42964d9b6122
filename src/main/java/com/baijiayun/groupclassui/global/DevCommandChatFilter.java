/*
 * Catches the chat text "/dev". It posts a task that shows the developer panel, then registers
 * WebrtcStatsListener on the live room with 1500 as its interval argument.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.chat.OnChatFilterListener;

class DevCommandChatFilter implements OnChatFilterListener {

    final GroupClassActivity activity;

    DevCommandChatFilter(GroupClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChatFilterListener(String content) {
        if ("/dev".equals(content)) {
            activity.mHandler.post(new ShowDevViewRunnable(this));
            activity.router.getLiveRoom().setOnWebrtcStreamStats(1500, new WebrtcStatsListener(DevCommandChatFilter.this));
            // True marks "/dev" as handled, and any other text returns false.
            return true;
        } else {
            return false;
        }
    }
}
