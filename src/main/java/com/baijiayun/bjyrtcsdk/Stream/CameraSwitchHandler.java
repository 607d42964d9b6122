/*
 * Passes the capturer's camera switch result on to the LocalStream: success goes to the stream's
 * observer with the front flag, failure goes to reportError.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.webrtc.CameraVideoCapturer;

/** Tells the local stream's observer which camera faces the user after a switch. */
class CameraSwitchHandler implements CameraVideoCapturer.CameraSwitchHandler {
    final LocalStream localStream;

    CameraSwitchHandler(LocalStream localStream) {
        this.localStream = localStream;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // The observer field is read once into a local, so the null check and the call use the
        // same reference even if the field changes in between.
        LocalStreamObserver o = localStream.observer;
        if (o != null) {
            o.afterSwitch(isFrontCamera);
        }
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        localStream.reportError(Errors.E11002);
    }
}
