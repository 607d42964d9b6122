/*
 * Handles one locally gathered ICE candidate according to the subscriber's connect state: while
 * disconnected it is queued in queuedLocalCandidates, and while connected it is sent at once and
 * its type is recorded.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Configs;

import org.webrtc.IceCandidate;

class LocalIceCandidateTask implements Runnable {
    final Subscriber.PeerHandler owner;
    final IceCandidate candidate;

    LocalIceCandidateTask(Subscriber.PeerHandler owner, IceCandidate candidate) {
        this.owner = owner;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        // A candidate that arrives in any state other than these two is neither queued nor sent.
        if (owner.subscriber.status == Configs.ConnectState.DISCONNECTED) {
            owner.subscriber.queuedLocalCandidates.add(candidate);
        }
        if (owner.subscriber.status == Configs.ConnectState.CONNECTED) {
            owner.subscriber.sendLocalIceCandidate(candidate);
            // The flags are set by substring match on the SDP line and are never reset here, so
            // each flag stays true once any candidate of that type has been sent.
            if (candidate.sdp.contains("typ host")) {
                owner.subscriber.candidateTypes.host = true;
            }
            if (candidate.sdp.contains("typ srflx")) {
                owner.subscriber.candidateTypes.srflx = true;
            }
            if (candidate.sdp.contains("typ relay")) {
                owner.subscriber.candidateTypes.relay = true;
            }
            Log.i("receiver candidate", owner.subscriber.candidateTypes.toString());

        }
    }
}
