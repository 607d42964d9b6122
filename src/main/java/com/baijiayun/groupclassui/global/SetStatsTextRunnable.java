/*
 * Runnable, posted to the activity handler, that writes one statistics string into the activity's
 * log text view.
 */
package com.baijiayun.groupclassui.global;

class SetStatsTextRunnable implements Runnable {

    private final WebrtcStatsListener listener;
    private final String str;

    SetStatsTextRunnable(WebrtcStatsListener webrtcStatsListener, String str) {
        this.listener = webrtcStatsListener;
        this.str = str;
    }

    @Override
    public void run() {
        listener.filter.activity.mActivityGroupClassTvLog.setText(str);
    }
}
