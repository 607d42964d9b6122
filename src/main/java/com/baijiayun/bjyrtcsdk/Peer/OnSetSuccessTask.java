/*
 * Handles a successful set-description callback for the subscriber and ignores it once closing has
 * begun.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import org.webrtc.IceCandidate;

class OnSetSuccessTask implements Runnable {
    final Subscriber.SdpHandler owner;

    OnSetSuccessTask(Subscriber.SdpHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.subscriber.mClosing) {
            return;
        }

        // With no remote description yet, the local description is the one that was just applied.
        // Otherwise the remote one is in place, so the candidates held in queuedRemoteCandidates
        // are added in arrival order and the queue is cleared.
        if (owner.subscriber.mPeerConnection != null && owner.subscriber.mPeerConnection.getRemoteDescription() == null) {
            Log.v("bjyrtc-BJYRtcSubscriber", "receiver local onSetSuccess ");
        } else {
            Log.v("bjyrtc-BJYRtcSubscriber", "receiver remote onSetSuccess ");
            owner.subscriber.remoteDescriptionSet = true;
            for (IceCandidate _candidate : owner.subscriber.queuedRemoteCandidates) {
                owner.subscriber.mPeerConnection.addIceCandidate(_candidate);
            }
            owner.subscriber.queuedRemoteCandidates.clear();
        }
    }
}
