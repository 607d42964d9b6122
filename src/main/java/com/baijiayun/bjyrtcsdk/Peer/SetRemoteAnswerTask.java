/*
 * Applies the remote SDP answer to a publisher's peer connection. It first rewrites the answer's
 * SDP to prefer the live player's video codec. If the player's current video level defines a
 * nonzero start bitrate, it inserts that bitrate too. The result is then set as the remote
 * description, with the publisher's SDP observer receiving the outcome.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

class SetRemoteAnswerTask implements Runnable {

    final Publisher publisher;
    final JSONObject answerJson;

    SetRemoteAnswerTask(Publisher publisher, JSONObject answerJson) {
        this.publisher = publisher;
        this.answerJson = answerJson;
    }

    @Override
    public void run() {
        // With no observer set, the answer is ignored entirely, before any parsing or rewriting.
        if (publisher.mObserver == null) {
            return;
        }
        try {
            String videoCodec = publisher.mLivePlayer.getVideoCodec().toString();
            // Prefer the codec and set the start bitrate if the video level gives one.
            String answerSdp = answerJson.getString("sdp");
            answerSdp = Util.preferCodec(answerSdp, videoCodec, false);
            int videoLevel = publisher.mLivePlayer.getVideoLevel();
            VideoLevelInfo videoLevelInfo = publisher.mLivePlayer.getVideoLevelInfo(videoLevel);
            // A level with no info, or with a start bitrate of 0, leaves the SDP bitrate as it
            // was; a start bitrate of 800, for example, is passed to setStartBitrate together with
            // the codec name.
            int videoStartBitrate = (videoLevelInfo != null ? videoLevelInfo.startBitrate : 0);
            if (videoStartBitrate != 0) {
                answerSdp = Util.setStartBitrate(videoCodec, true, answerSdp, videoStartBitrate);
            }
            // Set remote sdp
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, answerSdp);
            // Both the connection and the SDP observer must exist; otherwise the rewritten answer
            // is dropped with no error.
            if (publisher.mPeerConnection != null && publisher.mSdpObserver != null) {
                publisher.mPeerConnection.setRemoteDescription(publisher.mSdpObserver, sdp);
            }
        } catch (JSONException e) {
            // A JSON failure, such as a missing "sdp" field, is reported as E50000.
            publisher.mObserver.errors(Errors.E50000);
        }
    }
}
