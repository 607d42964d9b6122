/*
 * Takes each WebRTC stream statistics string and posts it to the activity handler, which then
 * updates the log text.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;

class WebrtcStatsListener implements OnWebrtcStreamStatsListener {

    final DevCommandChatFilter filter;

    WebrtcStatsListener(DevCommandChatFilter devCommandChatFilter) {
        this.filter = devCommandChatFilter;
    }

    @Override
    public void onWebrtcStreamStats(String str) {
        filter.activity.mHandler.post(new SetStatsTextRunnable(WebrtcStatsListener.this, str));
    }
}
