/*
 * Builds a WebRTC ICE candidate from a signaling JSON object that has sdpMid, sdpMLineIndex and
 * candidate fields, and adds it to the peer's connection when the task runs.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

class AddRemoteIceCandidateTask implements Runnable {

    final Peer peer;
    final JSONObject candidateJson;

    AddRemoteIceCandidateTask(Peer peer, JSONObject candidateJson) {
        this.peer = peer;
        this.candidateJson = candidateJson;
    }

    @Override
    public void run() {
        try {
            IceCandidate remoteCandidate = new IceCandidate(candidateJson.getString("sdpMid"),
                    candidateJson.getInt("sdpMLineIndex"),
                    candidateJson.getString("candidate"));
            // If the connection does not exist at run time, the candidate is dropped rather than
            // queued.
            if (peer.mPeerConnection != null) {
                peer.mPeerConnection.addIceCandidate(remoteCandidate);
            }
        } catch (JSONException e) {
            // A missing or mistyped field only prints the stack trace, and no observer is told.
            e.printStackTrace();
        }
    }
}
