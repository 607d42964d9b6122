/*
 * Restarts a remote stream after a player error. It disposes the failed player and then replays it
 * from its saved parameters.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

class StreamRestartTask implements Runnable {
    final PlayerEventListener owner;

    StreamRestartTask(PlayerEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.w("bjyrtc-BaseAdapter", "pull stream error, auto close and pull again");
        // The release pass must come first: it sets isAutoClose, which is the only thing that
        // makes the second pass replay this uid.
        owner.adapter.stopOrRestartAvStream(true, owner.uid);
        owner.adapter.stopOrRestartAvStream(false, owner.uid);
    }
}
