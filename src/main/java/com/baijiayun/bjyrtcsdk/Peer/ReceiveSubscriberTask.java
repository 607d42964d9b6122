/*
 * Applies the answer received from signaling to the subscriber's peer connection as its remote
 * description, after reordering the SDP to prefer the live player's video codec.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

class ReceiveSubscriberTask implements Runnable {
    final Subscriber subscriber;
    final JSONObject answerJson;

    ReceiveSubscriberTask(Subscriber subscriber, JSONObject answerJson) {
        this.subscriber = subscriber;
        this.answerJson = answerJson;
    }

    @Override
    public void run() {
        try {
            // A missing sdp field throws JSONException, which is reported as E50000 when an
            // observer is set.
            String sdp = answerJson.getString("sdp");
            String finalSdp = Util.preferCodec(sdp, subscriber.mLivePlayer.getVideoCodec().toString(), false);
            SessionDescription answer =
                    new SessionDescription(SessionDescription.Type.ANSWER, finalSdp);
            // With no peer connection the answer is dropped silently.
            if (subscriber.mPeerConnection != null) {
                subscriber.mPeerConnection.setRemoteDescription(subscriber.sdpHandler, answer);
            }
        } catch (JSONException e) {
            if (subscriber.mObserver != null) {
                subscriber.mObserver.errors(Errors.E50000);
            }
        }
    }
}
