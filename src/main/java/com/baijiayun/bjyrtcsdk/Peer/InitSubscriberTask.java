/*
 * Builds the subscriber's peer connection and starts negotiation by asking it for an offer that
 * receives only the media the subscriber wants. The subscriber's peer state moves from INIT to
 * CREATED. If the live player has no peer connection factory, the state stays at INIT and nothing
 * is created. Connection events go to the subscriber's peerHandler and the offer result goes to
 * its sdpHandler.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

class InitSubscriberTask implements Runnable {
    final Subscriber subscriber;

    InitSubscriberTask(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(subscriber.mPeerParams.iceServers);

        // Candidates are UDP only, RTCP must share the RTP transport, and the DTLS certificate
        // uses an RSA key.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.RSA;

        subscriber.setPeerState(Peer.PEER_STATE.INIT);
        if (subscriber.mLivePlayer.getPeerConnectionFactory() != null) {
            subscriber.mPeerConnection =
                    subscriber.mLivePlayer.getPeerConnectionFactory().createPeerConnection(rtcConfig, subscriber.peerHandler);

            subscriber.updatePeerConnectionId();
            Log.i("bjyrtc-BJYRtcSubscriber",  "Update Subscriber[" + subscriber.subscriberUserId + "] PeerConnection id:" + subscriber.getPeerConnectionId());

            // Create offer.
            MediaConstraints sdpMediaConstraints = new MediaConstraints();

            // The receive flags come from subAudio and subVideo; for example, subAudio true and
            // subVideo false offers to receive audio only.
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveAudio", Boolean.toString(subscriber.mPeerParams.subAudio)));
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", Boolean.toString(subscriber.mPeerParams.subVideo)));
            sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    "DtlsSrtpKeyAgreement", "true"));
            Log.d("bjyrtc-BJYRtcSubscriber", "create offer. offer_audio:" + Boolean.toString(subscriber.mPeerParams.subAudio) + ", offer_video:" + Boolean.toString(subscriber.mPeerParams.subVideo));
            subscriber.mPeerConnection.createOffer(subscriber.sdpHandler, sdpMediaConstraints);
            // CREATED is set as soon as the offer is requested; the offer itself arrives later
            // through sdpHandler.
            subscriber.setPeerState(Peer.PEER_STATE.CREATED);
        }
    }
}
