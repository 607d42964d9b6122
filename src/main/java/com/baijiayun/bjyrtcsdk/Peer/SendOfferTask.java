/*
 * Turns a newly created offer into the subscriber's local description and sends it out through the
 * observer. The SDP is first rewritten to prefer the player's video codec. That rewritten SDP is
 * applied with sdpHandler as the callback, so the description that is sent matches the one that
 * was applied. The outgoing message bundles the SDP, the target peer, the channel id and a config
 * that describes the stream, custom attributes and data-channel setting.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

class SendOfferTask implements Runnable {
    final Subscriber.SdpHandler owner;
    final SessionDescription description;

    SendOfferTask(Subscriber.SdpHandler owner, SessionDescription description) {
        this.owner = owner;
        this.description = description;
    }

    @Override
    public void run() {
        if (owner.subscriber.mClosing) {
            return;
        }

        // Runs only while no remote description has been set, which means this side is making the
        // offer.
        if (owner.subscriber.mPeerConnection != null && owner.subscriber.mPeerConnection.getRemoteDescription() == null) {
            String sdp = this.description.description;
            sdp = Util.preferCodec(sdp, owner.subscriber.mLivePlayer.getVideoCodec().toString(), false);
            final SessionDescription d = new SessionDescription(
                    SessionDescription.Type.OFFER, sdp);
            owner.subscriber.mPeerConnection.setLocalDescription(owner.subscriber.sdpHandler, d);
            if (owner.subscriber.mObserver != null) {

                JSONObject config = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    // Without a stream, "stream" is sent as false and the video and audio keys are
                    // left out. With a stream, each flag says whether that track exists.
                    if (owner.subscriber.mStream != null) {
                        config.put("stream", owner.subscriber.mStream.getId());
                        config.put("video", owner.subscriber.mStream.getVideoTrack() != null);
                        config.put("audio", owner.subscriber.mStream.getAudioTrack() != null);
                    } else {
                        config.put("stream", false);
                    }
                    config.put("attr", owner.subscriber.mPeerParams.jsonData);
                    config.put("data", owner.subscriber.mPeerParams.hasData);
                    JSONObject sessionDescription = new JSONObject();
                    // The enum name is lowercased, so OFFER becomes "offer".
                    sessionDescription.put("type", d.type.toString().toLowerCase());
                    sessionDescription.put("sdp", d.description);
                    message.put("to", owner.subscriber.opposite);
                    message.put("sdp", sessionDescription);
                    message.put("channelId", owner.subscriber.mPeerConnectionId);
                    message.put("config", config);
                    owner.subscriber.mObserver.offer(message);
                } catch (JSONException e) {
                    owner.subscriber.mObserver.errors(Errors.E50000);
                }
            }
        }
    }
}
