/*
 * Receiving side of a WebRTC session: a peer that takes in a remote user's media stream. Most
 * public calls are turned into tasks on the live player's executor, including init, adding an
 * observer, adding a remote candidate, handling signaling and sending messages. WebRTC callbacks
 * from the SDP and peer-connection handlers are also pushed back onto that executor. Local
 * candidates wait in a queue until receive marks the subscriber CONNECTED. Remote candidates wait
 * until remoteDescriptionSet is true. A new remote stream is wrapped in a RemoteStream linked to
 * this subscriber, and close unlinks it and releases the connection and any video file renderer.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFileRenderer;

/**
 * Subscriber sets up peer connection and handles the WebRTC negotiations after the subscriber logs in. Later,
 * it can receive streams from publishers.
 */

public class Subscriber extends Peer {
    private static final String TAG = "bjyrtc-BJYRtcSubscriber";
    private static final int chunkSize = 16384;
    private Peer.FileState fileState;
    private File file;
    private BufferedInputStream bufferedInputStream;
    private double fileSize = 0;

    /**
     * An observer that triggers subscriber-related events like ICE candidate, offer and stream available.
     */
    SubscriberObserver mObserver;
    /**
     * The handler for sdp negotiation.
     */
    final SdpHandler sdpHandler = new SdpHandler();
    /**
     * The observer for peerconnection events.
     */
    final PeerConnection.Observer peerHandler = new PeerHandler();
    /**
     * Local ICE candidates queued until the connection is established.
     */
    LinkedList<IceCandidate> queuedLocalCandidates = new LinkedList<>();
    /**
     * The remote ICE candidates.
     */
    LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();

    /**
     * Set to true once the remote description is set.
     */
    boolean remoteDescriptionSet = false;
    /**
     * Remote user id, taken from the peer parameters; it appears in log lines, in the "subscribe"
     * field of outgoing candidate messages, and as the RemoteStream's user id.
     */
    String subscriberUserId;
    /**
     * Set in onAddStream and cleared by close, which first unlinks the stream from this peer.
     */
    RemoteStream mStream;
    /**
     * When true, onAddStream also opens a VideoFileRenderer at the prefix plus user id plus
     * ".yuv"; for user "u1" that is /sdcard/bjy_saved_u1.yuv, written at 1280x720.
     */
    boolean mSaveVideoStream = false;
    private final String SAVE_VIDEO_PATH_PREFIX = "/sdcard/bjy_saved_";
    String mSavedVideoFilePath;
    private int mSavedVideoWidth = 1280;
    private int mSavedVideoHeight = 720;
    /**
     * Owned by this subscriber: replaced on each onAddStream while saving is on, and released in
     * close.
     */
    VideoFileRenderer mVideoFileRenderer;
    int mFpsOutputFreezeCount = 0;

    /**
     * Created once per subscriber; close sets the stats observer to null but keeps the reporter.
     */
    BJYRtcStats.PeerStatsObserver mWebRTCLogObserver = new SubscriberStatsObserver(this);
    BJYRtcStats.PeerStatsReporter mStatsReporter = new SubscriberStatsReporter(this);
    /**
     * Value sent as the "to" field of each outgoing local candidate message.
     */
    String opposite;

    public Subscriber(PeerParameters peerParameters) {
        // The user id is copied before initInternal queues the init task, so the task sees it
        // already set.
        super(peerParameters);
        subscriberUserId = peerParameters.userId;
        initInternal();
    }

    private void initInternal() {
        mLivePlayer.getExecutor().execute(new InitSubscriberTask(this));
    }

    private void receiveInternal(JSONObject message) {
        mLivePlayer.getExecutor().execute(new ReceiveSubscriberTask(this, message));
    }

    /**
     * Clears both candidate queues and the remote-description flag, so no stale candidates or
     * negotiation state remain; close calls it.
     */
    private void resetVariables() {
        queuedLocalCandidates.clear();
        queuedRemoteCandidates.clear();
        remoteDescriptionSet = false;
        mFpsOutputFreezeCount = 0;
    }

    /**
     * Sends a local ICE candidate through the observer.
     *
     * @param candidate the ICECandidate
     */
    final void sendLocalIceCandidate(IceCandidate candidate) {
        // Without an observer the candidate is discarded, not returned to the queue.
        if (mObserver == null) {
            return;
        }
        JSONObject message = new JSONObject();
        JSONObject jsonCandidate = new JSONObject();
        try {
            message.put("to", opposite);
            message.put("channelId", mPeerConnectionId);
            jsonCandidate.put("sdpMid", candidate.sdpMid);
            jsonCandidate.put("candidate", candidate.sdp);
            jsonCandidate.put("sdpMLineIndex", candidate.sdpMLineIndex);
            message.put("candidate", jsonCandidate);
            // Finished message shape:
            // {"to","channelId","candidate":{"sdpMid","candidate","sdpMLineIndex"},"type":"offer","subscribe"}.
            message.put("type", "offer");
            message.put("subscribe", subscriberUserId);
            Log.i("sender candidate", message.toString());
            mObserver.iceCandidate(message);
        } catch (JSONException e) {
            mObserver.errors(Errors.E50000);
        }
    }

    /**
     * Adds an observer to the subscriber object.
     *
     * @param observer an observer bound to events published by the subscriber
     */
    public void addObserver(SubscriberObserver observer) {
        // The observer is assigned by a task on the player's executor, not on the caller's thread.
        mLivePlayer.getExecutor().execute(new SetSubscriberObserverTask(this, observer));
    }

    /**
     * Adds ICE Candidates to subscriber object.
     *
     * @param candidateJson the remote candidate as JSON
     */
    public void addRemoteICECandidate(JSONObject candidateJson) {
        // Runs on the executor, so remoteDescriptionSet and the remote queue are read and changed
        // there.
        mLivePlayer.getExecutor().execute(() -> {
            try {
                IceCandidate remoteCandidate = new IceCandidate(candidateJson.getString("sdpMid"),
                        candidateJson.getInt("sdpMLineIndex"),
                        candidateJson.getString("candidate"));
                // Until the remote description is set, candidates are kept in
                // queuedRemoteCandidates instead of going to the connection.
                if (remoteDescriptionSet) {
                    mPeerConnection.addIceCandidate(remoteCandidate);
                } else {
                    queuedRemoteCandidates.add(remoteCandidate);
                }
                Log.i("Subscriber", "successfully added remote ICE Candidate ");
            } catch (JSONException e) {
                // A malformed candidate is only logged and dropped.
                Log.e("Subscriber JSON Error ", e.getMessage());
            }
        });
    }

    /**
     * Closes the peer connection and releases resources.
     */
    public void close() {
        // Unlinks the stream from this peer before the reference is cleared.
        if (mStream != null) {
            mStream.setPeer(null);
        }
        // mClosing is set first so that onConnectionChange stops handing FAILED states to the
        // executor. Clearing mObserver makes queued ICE-state tasks return without reporting.
        mClosing = true;
        mObserver = null;
        mWebRTCLogObserver = null;
        mStream = null;
        resetVariables();
        // Exceptions from closing the connection or the renderer are logged, so close itself does
        // not throw; the renderer is released only if closeInternal returns normally.
        try {
            super.closeInternal("Subsciber[" + subscriberUserId + "]");
            if (mVideoFileRenderer != null) {
                mVideoFileRenderer.release();
                mVideoFileRenderer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "#### Fatal error ocurred when close subscriber: " + subscriberUserId);
            e.printStackTrace();
        }
        Log.v(TAG, "---=== Subsciber[" + subscriberUserId + "] closeInternal done.");
    }

    /**
     * Gets the RemoteStream associated with the subscriber.
     *
     * @return the RemoteStream
     */
    public RemoteStream getRemoteStream() {
        return mStream;
    }

    /**
     * Marks the subscriber connected, sends the queued local candidates and handles the message.
     *
     * @param offer the signaling message to handle
     */
    public void receive(JSONObject offer) {
        // Status becomes CONNECTED on the caller's thread. Local candidates queued so far are then
        // sent in arrival order, and the queue is cleared. Only after that is the message handed
        // to the executor.
        status = Configs.ConnectState.CONNECTED;
        for (IceCandidate candidate : queuedLocalCandidates) {
            this.sendLocalIceCandidate(candidate);
        }
        queuedLocalCandidates.clear();
        receiveInternal(offer);
    }

    /**
     * The message is sent by a task on the player's executor.
     */
    public void sendMessage(String message) {
        mLivePlayer.getExecutor().execute(new SubscriberSendMessageTask(this, message));
    }

    /**
     * SDP callbacks: failures are only logged, with the user id and session type. Successes become
     * executor tasks: a created description goes to SendOfferTask, and a successful set goes to
     * OnSetSuccessTask.
     */
    class SdpHandler implements SdpObserver {
        /**
         * Exposes the outer subscriber to the tasks that receive this handler.
         */
        final Subscriber subscriber = Subscriber.this;
        @Override
        public void onCreateFailure(final String s) {
            Log.e(TAG, "##### Subscriber[" + subscriberUserId + "," + mSessionType + "] sdp create failed: " + s);
        }

        @Override
        public void onCreateSuccess(final SessionDescription offer) {
            mLivePlayer.getExecutor().execute(new SendOfferTask(this, offer));
        }

        @Override
        public void onSetFailure(final String s) {
            Log.e(TAG, "##### Subscriber[" + subscriberUserId + "," + mSessionType + "] sdp set failed: " + s);
        }

        @Override
        public void onSetSuccess() {
            mLivePlayer.getExecutor().execute(new OnSetSuccessTask(this));
        }
    }

    /**
     * Peer-connection callbacks. ICE and connection-state changes turn into observer close or
     * error calls. New local candidates and added streams are passed to tasks. The remaining
     * callbacks do nothing, and a removed stream is only logged.
     */
    class PeerHandler implements PeerConnection.Observer {
        final Subscriber subscriber = Subscriber.this;
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
            Log.v(TAG, "Subscriber[" + subscriberUserId + "," + mSessionType + "] new IceConnectionState: " + iceConnectionState + ", closing?" + mClosing);
            LivePlayer livePlayer = Subscriber.this.mLivePlayer;
            // With no player there is no executor to run on, so the change is only logged.
            if (livePlayer == null)
                return;
            livePlayer.getExecutor().execute(() -> {
                if (mObserver == null) {
                    return;
                }

                // CLOSED or DISCONNECTED closes through the observer, FAILED reports E50003, and
                // every other state does nothing.
                if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED ||
                        iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    mObserver.close();
                } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                    mObserver.errors(Errors.E50003);
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState state) {
            Log.v(TAG, "Subscriber[" + subscriberUserId + "," + mSessionType + "] new PeerConnectionState: " + state + ", closing?" + mClosing);
            // CONNECTED is recorded right away on the callback thread, before the closing check
            // below, so it is recorded even while closing.
            if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                setPeerState(PEER_STATE.CONNECTED);
            }
            LivePlayer livePlayer = mLivePlayer;
            // While closing, or without a player, a FAILED state is neither recorded nor reported.
            if (livePlayer == null || mClosing) {
                return;
            }
            livePlayer.getExecutor().execute(() -> {
                if (state == PeerConnection.PeerConnectionState.FAILED) {
                    setPeerState(PEER_STATE.FAILED);
                    if (mObserver != null) {
                        mObserver.errors(Errors.E50004);
                    }
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            // Each local candidate is handled by a LocalIceCandidateTask on the executor.
            mLivePlayer.getExecutor().execute(new LocalIceCandidateTask(this, iceCandidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(final MediaStream mediaStream) {
            Log.i(TAG, "subscriber onAddStream: " + mediaStream.getId() + ",v:" +mediaStream.videoTracks.size() + ",a:"+ mediaStream.audioTracks.size());
            // Each added stream replaces mStream; the new RemoteStream gets the user id, the
            // session type and this subscriber as its peer.
            mStream = new RemoteStream(mLivePlayer, mediaStream);
            mStream.setUserId(Subscriber.this.subscriberUserId);
            mStream.setSessionType(mSessionType);
            mStream.setPeer(Subscriber.this);
            // 保存视频使用
            if (mSaveVideoStream) {
                try {
                    // Any earlier renderer is released first, so at most one file renderer is open
                    // per subscriber.
                    if (mVideoFileRenderer!=null){
                        mVideoFileRenderer.release();
                        mVideoFileRenderer = null;
                    }
                    mSavedVideoFilePath = SAVE_VIDEO_PATH_PREFIX + subscriberUserId + ".yuv";
                    mVideoFileRenderer = new VideoFileRenderer(mSavedVideoFilePath, mSavedVideoWidth, mSavedVideoHeight, mLivePlayer.getEglBaseCtx());
                } catch (IOException e) {
                    // A failure to open the file is rethrown as an unchecked exception from this
                    // WebRTC callback.
                    throw new RuntimeException(
                            "Failed to open video file for output:" + mSavedVideoFilePath, e);
                }
            }
            // Announcing the new stream is left to a StreamAvailableTask on the executor.
            mLivePlayer.getExecutor().execute(new StreamAvailableTask(this));
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.v(TAG, "onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {
        }

        /**
         * Logs the id and track counts of the first associated stream.
         */
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.i(TAG, "subscriber onAddTrack:" +mediaStreams[0].getId() + ",v:" + mediaStreams[0].videoTracks.size() + ",a:" +mediaStreams[0].audioTracks.size());
        }
    }

}
