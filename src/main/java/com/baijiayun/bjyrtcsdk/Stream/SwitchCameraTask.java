/*
 * Runnable posted by LocalStream.switchCamera so that the camera switch runs on the player's
 * executor.
 */
package com.baijiayun.bjyrtcsdk.Stream;

class SwitchCameraTask implements Runnable{
    final LocalStream localStream;

    SwitchCameraTask(LocalStream s){
        localStream = s;
    }

    @Override
    public void run() {
        localStream.switchCameraInternal();
    }
}
