/*
 * Handles one locally gathered ICE candidate for a publisher according to its state. The candidate
 * is skipped while the publisher is closing, queued while its status is DISCONNECTED, and sent
 * while it is CONNECTED. When sent, the kinds of candidate seen so far (host, srflx, relay) are
 * also recorded. In any other status the candidate is neither queued nor sent.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Configs;

import org.webrtc.IceCandidate;

class LocalCandidateTask implements Runnable {

    final Publisher.PublisherPeerConnectionObserver owner;
    final IceCandidate candidate;

    LocalCandidateTask(Publisher.PublisherPeerConnectionObserver owner, IceCandidate candidate) {
        this.owner = owner;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        if (owner.publisher.mClosing) {
            // Skip ICE Candidate if in the middle of close.
            return;
        }
        // Add candidate to queue if receiver is not ready yet
        if (owner.publisher.status == Configs.ConnectState.DISCONNECTED) {
            owner.publisher.queuedLocalCandidates.add(candidate);
        }
        // Send localCandidate
        if (owner.publisher.status == Configs.ConnectState.CONNECTED) {
            owner.publisher.sendLocalCandidate(candidate);
            // Kinds are found by substring in the candidate's SDP line; for example, a line
            // containing "typ srflx" sets only the srflx flag, and the flags are only ever set to
            // true here.
            if (candidate.sdp.contains("typ host")) {
                owner.publisher.candidateTypes.host = true;
            }
            if (candidate.sdp.contains("typ srflx")) {
                owner.publisher.candidateTypes.srflx = true;
            }
            if (candidate.sdp.contains("typ relay")) {
                owner.publisher.candidateTypes.relay = true;
            }
        }
    }
}
