/*
 * Routes player audio when headset state changes. A wired headset turns the speaker off, applies
 * headset AEC settings and raises volume. Active Bluetooth audio schedules a
 * BluetoothScoStartTask. Otherwise it returns to normal mode on the loudspeaker with speaker AEC
 * settings.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

class HeadsetReceiver extends BroadcastReceiver {

    final LivePlayer player;

    HeadsetReceiver(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (player.audioManager.isWiredHeadsetOn()) {
            Log.d(LivePlayer.TAG, "onReceive: wiredHead on, speaker off");
            FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: wiredHead on, speaker off.");

            player.audioManager.setSpeakerphoneOn(false);
            // The second value differs from the loudspeaker case (4, 4, 5) below.
            player.setAecParameters(4, 2, 5);
            player.audioManager.setStreamVolume(LivePlayer.audioMode, -1, 0);
            // Midpoint of current and maximum volume, rounded down by integer division: for
            // example current 5 and max 15 give 10.
            int volume = (player.audioManager.getStreamVolume(LivePlayer.audioMode) + player
                    .audioManager.getStreamMaxVolume(LivePlayer.audioMode)) / 2;
            player.audioManager.setStreamVolume(LivePlayer.audioMode, volume, 0);
        } else if (player.audioManager.isBluetoothA2dpOn() || player.audioManager.isBluetoothScoOn()) {
            Log.d(LivePlayer.TAG, "onReceive: bluetooth is on");

            // Posted 2.5 seconds later on the current thread's Looper.
            new Handler().postDelayed(new BluetoothScoStartTask(this), 2500);
        } else {
            Log.d(LivePlayer.TAG, "onReceive: bluetooth off, speaker on");
            FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth off, speaker on.");
            player.audioManager.setMode(AudioManager.MODE_NORMAL);
            player.audioManager.setSpeakerphoneOn(true);
            player.setAecParameters(4, 4, 5);
        }
    }
}
