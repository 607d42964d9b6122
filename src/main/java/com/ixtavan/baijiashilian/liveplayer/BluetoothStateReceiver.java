/*
 * Reacts to Bluetooth connection-state broadcasts by adjusting the player's audio routing. On
 * connect, with SCO or A2DP already on, it posts a delayed BluetoothScoRestartTask. On disconnect
 * it turns SCO off and the speaker on. Connecting, disconnecting and error states are only logged.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

class BluetoothStateReceiver extends BroadcastReceiver {

    final LivePlayer player;

    BluetoothStateReceiver(LivePlayer player) {
        this.player = player;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context skips all handling, including the wait below.
        if (context != null) {
            Log.d(LivePlayer.TAG, "onReceive: bluetooth callback");
            try {
                // Blocks the thread that delivers the broadcast for one second before the new
                // state is read and acted on.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                Log.d(LivePlayer.TAG, "onReceive: bluetooth state changed");
                // A missing extra reads as disconnected, so the speaker path is taken.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE
                        , BluetoothAdapter.STATE_DISCONNECTED);

                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Log.d(LivePlayer.TAG, "onReceive: bluetooth connected");
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth connected.");
                    // Restarts only when Bluetooth audio is already routed. The Handler posts to
                    // the current thread's Looper, so it runs one second later on that thread.
                    if (player.audioManager.isBluetoothScoOn() || player.audioManager.isBluetoothA2dpOn()) {
                        new Handler().postDelayed(new BluetoothScoRestartTask(this), 1000);
                    }
                } else if (state == BluetoothAdapter.STATE_CONNECTING) {
                    Log.d(LivePlayer.TAG, "onReceive: bluetooth connecting");
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth connecting.");
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    Log.d(LivePlayer.TAG, "onReceive: bluetooth disconnected");
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth disconnected.");
                    // Returns output to the loudspeaker once the headset is gone.
                    player.audioManager.setBluetoothScoOn(false);
                    player.audioManager.setSpeakerphoneOn(true);
                } else if (state == BluetoothAdapter.STATE_DISCONNECTING) {
                    Log.e(LivePlayer.TAG, "onReceive: bluetooth disconnecting");
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth disconnecting.");
                } else if (state == Integer.MIN_VALUE) {
                    Log.e(LivePlayer.TAG, "onReceive: bluetooth error");
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onReceive: bluetooth error.");
                }
            }
        }
    }
}
