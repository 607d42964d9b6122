package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

/**
 * Base for publisher and subscriber connections; holds the connection, data channels, stats and
 * state shared by both.
 */
public abstract class Peer {
    private static final String TAG = "bjyrtc-BJYRtcPeer";

    // Peer role.
    public enum Role {
        Publisher, Subscriber
    }

    // Peer connection state.
    public enum PEER_STATE {
        INIT, CREATED, CONNECTED, FAILED, DISPOSED
    }

    // File transfer state.
    protected enum FileState {
        BUSY, FREE
    }

    protected PeerConnection mPeerConnection;

    /**
     * Every peer starts DISCONNECTED, so local candidates are queued until it connects.
     */
    protected Configs.ConnectState status = Configs.ConnectState.DISCONNECTED;

    protected DataChannel dataChannel = null;
    protected DataChannel fileChannel = null;

    class CandidateTypes {
        public boolean host = false;
        public boolean srflx = false;
        public boolean relay = false;

        @Override
        public String toString() {
            return "host: " + host + " srflx: " + srflx + " relay: " + relay;
        }
    }

    /**
     * Records which local candidate types were sent while connected.
     */
    protected CandidateTypes candidateTypes = new CandidateTypes();

    protected boolean mClosing = false;

    // Peer connection type. (Pub/SUB)
    protected Enums.BJYSessionType mSessionType;
    // Peer connection id
    protected String mPeerConnectionId;
    // Peer connection params.
    PeerParameters mPeerParams;
    // LivePlayer class object.
    protected LivePlayer mLivePlayer;
    // WebRTC SDK standard stats data report.
    protected boolean mEnableStatsReport;
    // WebRTC statistics processor.
    protected BJYRtcStats mWebRTCLog;

    private PEER_STATE mState = PEER_STATE.INIT;

    protected FileState fileState = FileState.FREE;

    /**
     * Constructor.
     *
     * @param peerParams Peer connection params.
     */
    public Peer(PeerParameters peerParams) {
        mPeerParams = peerParams;
        mLivePlayer = peerParams.player;
        // Each peer gets a random UUID as its id; updatePeerConnectionId replaces it.
        mPeerConnectionId = UUID.randomUUID().toString();
        mEnableStatsReport = false;
    }

    /**
     * Copies all bytes up to capacity, not limit, and rewinds the source before and after so its
     * position ends at 0; e.g. a buffer of capacity 8 with limit 5 copies 5 bytes and leaves 3
     * zeros.
     */
    protected static byte[] buffer2Bytes(ByteBuffer buffer) {
        ByteBuffer rtn = ByteBuffer.allocate(buffer.capacity());
        buffer.rewind();
        rtn.put(buffer);
        buffer.rewind();
        // flip sets the limit to the bytes written so get reads them from position 0.
        rtn.flip();
        byte[] bytes = new byte[rtn.capacity()];
        rtn.get(bytes, 0, rtn.remaining());
        return bytes;
    }

    /**
     * Remote candidates are added on the player's executor and skipped if there is no player.
     */
    private void candidateInternal(JSONObject candidate) {

        if (mLivePlayer != null) {
            mLivePlayer.getExecutor().execute(new AddRemoteIceCandidateTask(this, candidate));
        }
    }

    /**
     * Remote ICE candidate.
     *
     * @param candidate ICE candidate.
     */
    public void candidate(JSONObject candidate) {

        try {
            // Candidates whose text contains "tcp" or "::" are ignored, so only non-TCP, non-IPv6
            // candidates reach the connection. A missing "candidate" key is caught and logged.
            if (candidate.getString("candidate").contains("tcp") || candidate.getString("candidate").contains("::")) {
            } else {
                candidateInternal(candidate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Skipped if mPeerConnection is null, for example after closeInternal.
        if (mPeerConnection != null && mPeerConnection.iceGatheringState() == PeerConnection.IceGatheringState.COMPLETE) {
            if (candidateTypes.host && candidateTypes.srflx) {
                boolean res = candidateTypes.relay;
            }
        }
    }

    /**
     * Release order is stats first, then data channels, then the connection; every field is nulled
     * so a second call does nothing but set the state.
     */
    protected void closeInternal(String logHeader) {
        if (mWebRTCLog != null) {
            Log.v(TAG, "---===" + logHeader + " stop webrtc log");
            mWebRTCLog.stop();
            mWebRTCLog = null;
        }

        if (dataChannel != null) {
            // Only channels not yet closed are closed; a closed channel is just dropped.
            if (dataChannel.state() != DataChannel.State.CLOSED) {
                dataChannel.close();
            }
            dataChannel = null;
        }

        if (fileChannel != null) {
            if (fileChannel.state() != DataChannel.State.CLOSED) {
                fileChannel.close();
            }
            fileChannel = null;
        }

        if (mPeerConnection != null) {
            Log.v(TAG, "---===" + logHeader + " dispose PeerConnection");
            mPeerConnection.dispose();
            mPeerConnection = null;
        }
        // The state becomes DISPOSED even if nothing needed releasing.
        mState = PEER_STATE.DISPOSED;
    }

    /**
     * Set whether to turn on WebRTC SDK standard stats data report.
     *
     * @param enabled Whether enabled flag.
     */
    public void enableStatsReport(boolean enabled) {
        // Read when stats logging starts, so changing it later does not affect a logger already
        // running.
        mEnableStatsReport = enabled;
    }

    /**
     * Get PeerConnection object.
     *
     * @return PeerConnection object.
     */
    public PeerConnection getPeerConnection() {
        return mPeerConnection;
    }

    /**
     * Get peer connection id.
     *
     * @return Peer connection id.
     */
    public final String getPeerConnectionId() {
        return mPeerConnectionId;
    }

    /**
     * Get peer connection params.
     *
     * @return PeerParameters.
     */
    public PeerParameters getPeerParameters() {
        return mPeerParams;
    }

    /**
     * Get peer connection state.
     *
     * @return PEER_STATE.
     */
    public PEER_STATE getPeerState() {
        return mState;
    }

    /**
     * Whether WebRTC SDK standard stats data report is enabled.
     *
     * @return Boolean value.
     */
    public boolean isStatsReportEnabled() {
        return mEnableStatsReport;
    }

    /**
     * Set peer connection state.
     *
     * @param state PEER_STATE.
     */
    public void setPeerState(PEER_STATE state) {
        mState = state;
    }

    /**
     * Set peer connection session type.
     *
     * @param sessionType BJYSessionType.
     */
    public void setSessionType(Enums.BJYSessionType sessionType) {
        mSessionType = sessionType;
    }

    /**
     * Regenerate the peer connection id.
     */
    public void updatePeerConnectionId() {
        // The old id is lost; messages tagged with it no longer match this peer.
        mPeerConnectionId = UUID.randomUUID().toString();
    }

    /**
     * Peer connection params.
     */
    public static class PeerParameters {
        /**
         * Construct PeerParameters object.
         *
         * @param sid        User id.
         * @param attr       User custom data.
         * @param ice        iceServers list.
         * @param dc         Enable the data channel or not.
         * @param audio      Enable the audio or not.
         * @param video      Enable the video or not.
         * @param liveplayer LivePlayer object(Live session object).
         */
        public PeerParameters(String sid, JSONObject attr, List<PeerConnection.IceServer> ice, boolean dc,
                              boolean audio, boolean video, LivePlayer liveplayer) {
            userId = sid;
            jsonData = attr;
            iceServers = ice;
            hasData = dc;
            subAudio = audio;
            subVideo = video;
            player = liveplayer;
        }

        public final String userId;
        public final JSONObject jsonData;
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean hasData;
        public final boolean subAudio;
        public final boolean subVideo;

        public final LivePlayer player;
    }


}
