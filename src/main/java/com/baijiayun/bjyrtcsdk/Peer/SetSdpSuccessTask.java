/*
 * Runs after the publisher's peer connection accepts a session description. It tells the local and
 * remote cases apart by whether a remote description is already present.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

class SetSdpSuccessTask implements Runnable {
    final Publisher.PublisherSdpObserver publisher;

    SetSdpSuccessTask(Publisher.PublisherSdpObserver publisher) {
        this.publisher = publisher;
    }

    @Override
    public void run() {
        if (publisher.owner.mClosing) {
            return;
        }
        PeerConnection peerConnection = publisher.owner.mPeerConnection;
        if (peerConnection != null && peerConnection.getRemoteDescription() == null) {
            Log.i("bjyrtc-BJYRTCPublisher", "Sdp onSetSuccess: local description");
            // Once the local offer is set, the owner's bitrate range is updated.
            publisher.owner.updateBitrateRange();
        } else {
            Log.i("bjyrtc-BJYRTCPublisher", "Sdp onSetSuccess: remote description");
            publisher.owner.remoteDescriptionSet = true;
            // Candidates queued before the answer arrived are added now, then the queue is cleared
            // so none is added twice.
            for (IceCandidate candidate : publisher.owner.queuedRemoteCandidates) {
                publisher.owner.mPeerConnection.addIceCandidate(candidate);
            }
            publisher.owner.queuedRemoteCandidates.clear();
        }
    }
}
