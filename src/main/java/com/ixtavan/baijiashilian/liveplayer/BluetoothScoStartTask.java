/*
 * Runnable posted by HeadsetReceiver when Bluetooth audio is active. It starts SCO, routes audio
 * to it with the speaker off and sets audio mode 4.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.util.Log;

class BluetoothScoStartTask implements Runnable {

    final HeadsetReceiver receiver;

    BluetoothScoStartTask(HeadsetReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.player.audioManager.startBluetoothSco();
        receiver.player.audioManager.setBluetoothScoOn(true);
        receiver.player.audioManager.setSpeakerphoneOn(false);
        receiver.player.audioManager.setMode(4);
        Log.d(LivePlayer.TAG, "onReceive: bluetooth setMode");
    }
}
