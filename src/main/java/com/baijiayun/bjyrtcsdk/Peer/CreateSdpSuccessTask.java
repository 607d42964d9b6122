/*
 * Runs after the publisher's peer connection has created an SDP offer. It rewrites the SDP for the
 * chosen video codec, applies it as the local description, and sends it to the signaling side as
 * an offer message. All state is read through the observer's owner publisher: its closing flag,
 * peer connection, live player settings, local stream and peer params. Results and errors are
 * reported through the owner's observer.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

class CreateSdpSuccessTask implements Runnable {
    final Publisher.PublisherSdpObserver publisher;
    final SessionDescription sessionDescription;

    CreateSdpSuccessTask(Publisher.PublisherSdpObserver publisher, SessionDescription sessionDescription) {
        this.publisher = publisher;
        this.sessionDescription = sessionDescription;
    }

    @Override
    public void run() {
        if (publisher.owner.mClosing) {
            return;
        }
        PeerConnection peerConnection = publisher.owner.mPeerConnection;
        // A missing remote description marks the offer stage; once an answer has been applied,
        // this task does nothing.
        if (peerConnection != null && peerConnection.getRemoteDescription() == null) {
            String finalSdp = sessionDescription.description;
            String codecName = publisher.owner.mLivePlayer.getVideoCodec().toString();
            // VP8 with simulcast enabled gets a simulcast rewrite of the SDP; any other case
            // reorders it to prefer the configured codec.
            if (publisher.owner.mLivePlayer.getVideoCodec() == LivePlayer.CodecSupported.VP8 && publisher.owner.mLivePlayer.getSimulcastEnabled()) {
                finalSdp = Util.simulcastDescriptionForDescription(sessionDescription);
            } else {
                finalSdp = Util.preferCodec(sessionDescription.description, codecName, false);
            }
            SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, finalSdp);
            // Without an SDP observer the local description is not set, but the offer message
            // below is still sent.
            if (publisher.owner.mSdpObserver != null) {
                publisher.owner.mPeerConnection.setLocalDescription(publisher.owner.mSdpObserver, offer);
            }
            try {
                JSONObject msg = new JSONObject();
                JSONObject config = new JSONObject();
                if (publisher.owner.getLocalStream() != null) {
                    config.put("stream", publisher.owner.getLocalStream().getId());
                    config.put("video", publisher.owner.getLocalStream().getVideoTrack() != null);
                    config.put("audio", publisher.owner.getLocalStream().getAudioTrack() != null);
                } else {
                    // With no local stream the config carries false in place of a stream id, and
                    // it has no audio or video flags.
                    config.put("stream", false);
                }
                config.put("attr", publisher.owner.mPeerParams.jsonData);
                config.put("data", publisher.owner.mPeerParams.hasData);
                JSONObject offerJson = new JSONObject();
                // OFFER lowercases to "offer" for the signaling message.
                offerJson.put("type", offer.type.toString().toLowerCase());
                offerJson.put("sdp", offer.description);
                msg.put("to", publisher.owner.opposite);
                msg.put("sdp", offerJson);
                msg.put("channelId", publisher.owner.mPeerConnectionId);
                msg.put("config", config);
                if (publisher.owner.mObserver != null) {
                    publisher.owner.mObserver.offer(msg);
                }
            } catch (JSONException e) {
                // A failed JSON put is reported as E50000, and no offer message is sent.
                if (publisher.owner.mObserver != null) {
                    publisher.owner.mObserver.errors(Errors.E50000);
                }
            }
        }
    }
}
