/*
 * Publishes the local audio/video stream over one WebRTC PeerConnection. publish builds the
 * connection around the player's local MediaStream, creates an offer and posts a 5-second timeout
 * check; the answer, remote ICE candidates and local candidates then pass through the player's
 * executor, so these steps run in the order they were queued. Local candidates wait in a queue
 * until receivePubAnswer flushes them. Remote candidates wait until remoteDescriptionSet is true.
 * mPubState follows the cycle PUBLISHING, PUBLISHED, UNPUBLISHED/INIT, and unpublished or close
 * tear the connection down. A file can also be streamed to the other side over fileChannel in 16
 * KB messages.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CalledByNative;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class Publisher extends Peer {

  /**
   * Largest number of bytes per data-channel message in sendFileInternal. A 40000-byte file goes
   * out as 16384, 16384 and then 7232 bytes.
   */
  private static final int chunkSize = 16384;
  private static final String TAG = "bjyrtc-BJYRTCPublisher";
  /**
   * Local candidates held until the answer arrives; receivePubAnswer sends them in insertion order
   * and then empties the list.
   */
  LinkedList<IceCandidate> queuedLocalCandidates = new LinkedList<IceCandidate>();
  /**
   * Remote candidates that arrive before remoteDescriptionSet becomes true; resetVariables
   * discards them with each new connection.
   */
  LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();
  /**
   * Decides in addRemoteICECandidate whether a candidate is applied at once or queued;
   * resetVariables sets it back to false.
   */
  boolean remoteDescriptionSet = false;
  PUBLISH_STATE mPubState = PUBLISH_STATE.INIT;
  Peer.FileState fileState;
  /**
   * Bytes still expected by sendFileInternal, which counts down from this value as it reads.
   */
  double fileSize = 0;
  BufferedInputStream bufferedInputStream;
  File file;
  /**
   * Used as the "to" field of every outgoing candidate message.
   */
  String opposite;
  PublisherObserver mObserver;
  PublisherSdpObserver mSdpObserver;
  int mFpsSendFreezeCount = 0;
  private RtpSender mVideoRtpSender = null;
  private RtpSender mAudioRtpSender = null;
  private BJYRtcStats.PeerStatsObserver mWebRTCLogObserver = new PublisherStatsObserver(this);
  private BJYRtcStats.PeerStatsReporter mStatsReporter = new PublisherStatsReporter(this);
  private PeerConnection.Observer mPeerConnectionObserver;
  /**
   * Held in a final field so that resetVariables can cancel exactly the instance that publish
   * posted.
   */
  private final Runnable publishTimeoutRunnable = new CheckPublishStateTask(this);
  private DataChannel.Observer dataChannelObserver = new FileResponseObserver(this);
  private DataChannel.Observer fileChannelObserver = new NoOpDataChannelObserver(this);
  /**
   * Bound to the main looper, so the publish timeout check runs on the UI thread and not on the
   * player executor.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public Publisher(Peer.PeerParameters pPeerParams, AbstractStream pCreateStream) {
    super(pPeerParams);
  }

  /**
   * Returns false if there is no player or factory, or if the local stream has no MediaStream. In
   * the last case a PeerConnection already exists but the peer state is not set to CREATED. On
   * success, the video and audio senders are cached for updateBitrateRange.
   */
  private boolean createPeerConnectionInternal() {
    if (mLivePlayer == null) {
      return false;
    }
    PeerConnectionFactory factory = mLivePlayer.getPeerConnectionFactory();
    if (factory == null) {
      return false;
    }
    Log.i(TAG, "Unpublished current Publisher before create new PeerConnection");
    // Tears down any earlier connection and its queued candidates and senders first, so nothing
    // from the old session reaches the new one; note that this sets mPubState to UNPUBLISHED.
    unpublished();
    if (getLocalStream() != null && !getLocalStream().isMediaStreamAlive()) {
      getLocalStream().init();
    }

    PeerConnection.RTCConfiguration cfg = new PeerConnection.RTCConfiguration(mPeerParams.iceServers);
    // Only non-TCP candidates are gathered, RTCP must share the media transport, and the DTLS
    // certificate uses RSA.
    cfg.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
    cfg.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
    cfg.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
    cfg.keyType = PeerConnection.KeyType.RSA;
    cfg.audioJitterBufferFastAccelerate = true;
    cfg.enableCpuOveruseDetection = false;

    mPeerConnectionObserver = new PublisherPeerConnectionObserver();
    mPeerConnection = factory.createPeerConnection(cfg, mPeerConnectionObserver);
    updatePeerConnectionId();
    Log.i(TAG, "Update Publisher PeerConnection id:" + getPeerConnectionId());

    LocalStream mLocalStream = getLocalStream();
    if (mLocalStream != null) {
      MediaStream mMediaStream = mLocalStream.getMediaStream();
      if (mMediaStream == null) {
        Log.e(TAG, "FATAL: Local MediaStream is null, cannot create offer!!");
        return false;
      }
      Log.v(TAG, "Add local media mStream and create offer");
      // addStream creates one sender per track. The loop below sorts them by track kind, and if
      // there are several tracks of one kind, the last one wins.
      mPeerConnection.addStream(mMediaStream);

      if(mPeerConnection.getSenders().size() != 0) {
        for (RtpSender rtpSender : mPeerConnection.getSenders()){
          MediaStreamTrack track = rtpSender.track();
          if(track != null){
            String trackKind = track.kind();
            if(trackKind.equals("video")){
              Log.v(TAG, "Found video sender.");
              mVideoRtpSender = rtpSender;
            } else if(trackKind.equals("audio")) {
              Log.v(TAG, "Found audio sender.");
              mAudioRtpSender = rtpSender;
            }
          }
        }
      } else {
        Log.e(TAG, "Failed to get RtpSenders from local peerconnection");
      }
    }
    setPeerState(Peer.PEER_STATE.CREATED);
    return true;
  }


  /**
   * Reads the stream from the player on every call and returns null when no player is attached,
   * which is why callers check for null.
   */
  final LocalStream getLocalStream() {
    if (mLivePlayer != null) {
      return mLivePlayer.getLocalStream();
    }
    return null;
  }

  /**
   * Applying the answer is queued as a task, so it runs after anything already submitted, such as
   * the candidate flush in receivePubAnswer.
   */
  private void receiveInternal(JSONObject pJSonObject) {
    mLivePlayer.getExecutor().execute(new SetRemoteAnswerTask(this, pJSonObject));

  }

  /**
   * Clears everything tied to one connection and cancels a pending publish timeout. The local
   * stream is detached only when a connection existed.
   */
  private void resetVariables() {
    mAudioRtpSender = null;
    mVideoRtpSender = null;
    queuedLocalCandidates.clear();
    queuedRemoteCandidates.clear();
    remoteDescriptionSet = false;
    status = Configs.ConnectState.DISCONNECTED;
    mFpsSendFreezeCount = 0;
    mSdpObserver = null;
    mPeerConnectionObserver = null;
    if (mHandler != null) {
      mHandler.removeCallbacks(publishTimeoutRunnable);
    }
    if (mPeerConnection != null && getLocalStream() != null) {
      getLocalStream().updateVideoRenderer(null, false);
      getLocalStream().unpublished();
    }
  }

  /**
   * Stats are collected only when a local stream exists; the reporter is attached only when stats
   * reporting is enabled.
   */
  private void runRtcStatsReport() {
    LocalStream mLocalStream = getLocalStream();
    if (mLocalStream != null) {
      mWebRTCLog = new BJYRtcStats(mPeerConnection, Peer.Role.Publisher, mLocalStream, mWebRTCLogObserver,
              mLivePlayer.getExecutor(), mLivePlayer.getContext());
      if (mEnableStatsReport) {
        mWebRTCLog.setStatsReporter(mStatsReporter);
      }
      mWebRTCLog.start();
    }

  }

  /**
   * Runs on the calling thread and marks the file transfer BUSY before reading.
   */
  final void sendFileInternal() {
    fileState = Peer.FileState.BUSY;
    Log.v(TAG, "Send file name:" + file.getName() + " size:" + fileSize);
    try {
      bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
      double count = fileSize;
      // 分块读出并发送数据给订阅者
      while (count > 0) {
        byte[] buffer;
        try {
          int readSize = 0;
          if (count > chunkSize) {
            buffer = new byte[chunkSize];
            readSize = bufferedInputStream.read(buffer, 0, chunkSize);
            count -= readSize;
          } else {
            // The cast fits in an int because count is at most chunkSize here.
            int intCount = (int) count;
            buffer = new byte[intCount];
            readSize = bufferedInputStream.read(buffer, 0, intCount);
            count -= readSize;
          }
          // A negative read means end of stream, which ends the loop before anything more is sent.
          if (readSize < 0) {
            break;
          }
          ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
          // Passing true marks the message as binary data, not text.
          DataChannel.Buffer dataBuffer = new DataChannel.Buffer(byteBuffer, true);
          fileChannel.send(dataBuffer);
        } catch (IOException pE) {
          pE.printStackTrace();
          break;
        }
      }
    } catch (FileNotFoundException pE) {
      pE.printStackTrace();
    }
  }

  /**
   * Queues a SendFileInfoTask carrying the name, size and error code, so it is ordered with the
   * other executor work.
   */
  private void sendFileName(String pFileName, double pFileSize, String pErrorCode) {
    mLivePlayer.getExecutor().execute(new SendFileInfoTask(this, pErrorCode, pFileName, pFileSize));
  }

  /**
   * 发送本地ICE候选项给服务端
   *
   * @param pIceCandidate ICE 候选项
   */
  final void sendLocalCandidate(IceCandidate pIceCandidate) {
    JSONObject mJSONObject = new JSONObject();
    JSONObject mJsonObj2 = new JSONObject();
    if (mObserver == null) {
      return;
    }
    try {

      mJSONObject.put("type", "offer");
      mJSONObject.put("to", opposite);
      mJSONObject.put("channelId", mPeerConnectionId);

      mJsonObj2.put("sdpMid", pIceCandidate.sdpMid);
      mJsonObj2.put("candidate", pIceCandidate.sdp);
      mJsonObj2.put("sdpMLineIndex", pIceCandidate.sdpMLineIndex);

      mJSONObject.put("candidate", mJsonObj2);
      Log.i("sender candidate", mJSONObject.toString());
      mObserver.iceCandidate(mJSONObject);

    } catch (JSONException pE) {
      mObserver.errors(Errors.E50000);
    }
  }

  /**
   * Blocks the calling thread, polling every 20 ms until the player reports that the preview is
   * ready. An interrupt is logged and polling continues.
   */
  private void waitForPreviewReady() {
    if (mLivePlayer == null) {
      return;
    }
    while (!mLivePlayer.isPreviewReady()) {
      Log.w(TAG, "### Preview is initialize local stream, wait...");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Setting the observer goes through the executor, so tasks queued earlier still see the previous
   * observer.
   */
  public void addObserver(PublisherObserver pPublisherObserver) {
    mLivePlayer.getExecutor().execute(new SetObserverTask(this, pPublisherObserver));

  }

  /**
   * Does nothing without a player. The JSON must hold sdpMid, sdpMLineIndex and candidate; a
   * malformed entry is logged and dropped.
   */
  public void addRemoteICECandidate(JSONObject pJSON) {
    if (mLivePlayer != null) {
      mLivePlayer.getExecutor().execute(() -> {
        try {
          IceCandidate iceCandidate = new IceCandidate(pJSON.getString("sdpMid"),
                  pJSON.getInt("sdpMLineIndex"), pJSON.getString("candidate"));
          if (remoteDescriptionSet) {
            Log.i(TAG, "Add remote ice candidate to peerconnection");
            mPeerConnection.addIceCandidate(iceCandidate);
          } else {
            Log.i(TAG, "Add remote ice candidate to remote candidate queue");
            queuedRemoteCandidates.add(iceCandidate);
          }
        } catch (JSONException pE) {
          Log.e("Publisher JSON Error ", pE.getMessage());
        }
      });
    }
  }

  /**
   * mClosing is set first so that ICE and connection callbacks stop reaching the observer during
   * teardown. Unlike unpublished, this also turns off audio saving, detaches the local stream from
   * this peer and ends in INIT.
   */
  public void close() {
    mClosing = true;
    mObserver = null;
    mWebRTCLogObserver = null;
    if (mLivePlayer != null) {
      mLivePlayer.toggleAudioSave(false);
    }
    resetVariables();
    LocalStream mLocalStream = getLocalStream();
    if (mLocalStream != null) {
      mLocalStream.setPeer(null);
    }
    // Errors while closing are only printed, so the final state is set regardless.
    try {
      super.closeInternal("Publisher");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 关闭资源后设回初始状态
    mPubState = PUBLISH_STATE.INIT;
  }

  public PUBLISH_STATE getPublishState() {
    return mPubState;
  }


  /**
   * The whole sequence runs as one executor task. If createPeerConnectionInternal fails, no offer
   * or timeout is posted, and mPubState keeps whatever value it had, which is UNPUBLISHED if the
   * teardown step already ran.
   */
  public void publish() {
    mLivePlayer.getExecutor().execute(() -> {
      MediaConstraints pcMediaConstraints = new MediaConstraints();
      pcMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
      pcMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
      pcMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
      // Everything below runs on the player executor, so it is ordered with the other queued
      // tasks. The timeout is posted once the new connection exists.
      setPeerState(Peer.PEER_STATE.INIT);
      LocalStream mLocalStream = getLocalStream();
      if (mLocalStream != null) {
        mLocalStream.setPeer(this);
        mLocalStream.init();
      }

      if (!createPeerConnectionInternal()) {
        Log.e(TAG, "Create PeerConnection failed");
        return;
      }
      mSdpObserver = new PublisherSdpObserver();
      // PUBLISHING is set before createOffer; receivePubReady later moves it to PUBLISHED.
      mPubState = PUBLISH_STATE.PUBLISHING;
      // 创建Offer，准备建立连接
      Log.v(TAG, "Publish start, create offer......");
      mPeerConnection.createOffer(mSdpObserver, pcMediaConstraints);
      runRtcStatsReport();
      if (mHandler != null) {
        // The 5000 ms timeout is posted only after the offer request. resetVariables cancels it on
        // unpublish or close.
        mHandler.postDelayed(publishTimeoutRunnable, 5000);
      }
    });
  }

  /**
   * status becomes CONNECTED at once on the caller's thread, before the queued task runs.
   */
  public void receivePubAnswer(JSONObject pJSonObject) {
    // 更新PeerConnection状态为已连接
    status = Configs.ConnectState.CONNECTED;
    if (mLivePlayer != null) {
      mLivePlayer.getExecutor().execute(() -> {
        // 发送排队的本地候选项
        for (IceCandidate candidate : queuedLocalCandidates) {
          sendLocalCandidate(candidate);
        }
        queuedLocalCandidates.clear();
        // 调用peerConnection.setRemoteDescription
        receiveInternal(pJSonObject);
      });
    }
  }

  /**
   * Called once the server confirms the stream; this enables audio saving, which close turns off
   * again.
   */
  public void receivePubReady() {
    // 此时本地发布已正常推流
    mPubState = PUBLISH_STATE.PUBLISHED;
    if (mLivePlayer != null) {
      mLivePlayer.toggleAudioSave(true);
    }
  }

  public void sendMessage(String pMsg) {
    mLivePlayer.getExecutor().execute(new SendDataMessageTask(this, pMsg));
  }

  public void setPublishState(PUBLISH_STATE pPubState) {
    mPubState = pPubState;
  }

  /**
   * Can be called from any thread and leaves mClosing unchanged. It ends in UNPUBLISHED, whereas
   * close ends in INIT.
   */
  public void unpublished() {
    Log.v(TAG, Util.getThreadInfo() + "##### Local user unpublished, close peer connection and clear state");
    // 重置所有状态
    resetVariables();
    try {
      super.closeInternal("Publisher");
    } catch (Exception e) {
      e.printStackTrace();
    }
    mPubState = PUBLISH_STATE.UNPUBLISHED;
  }

  /**
   * 更新本地发布码率
   */
  public void updateBitrateRange() {
    if (mVideoRtpSender == null || mLivePlayer == null) {
      return;
    }
    RtpParameters rtpParameters =  mVideoRtpSender.getParameters();
    if(rtpParameters.encodings.size() == 0) {
      Log.w(TAG, "RtpParameters are not ready.");
      return;
    }
    int currentLevel = mLivePlayer.getVideoLevel();
    VideoLevelInfo videoLevelInfo = mLivePlayer.getVideoLevelInfo(currentLevel);
    Log.i(TAG, "Publisher update bitrate range, current video level:" + currentLevel);
    if (videoLevelInfo != null) {
      for (RtpParameters.Encoding encoding : rtpParameters.encodings) {
        encoding.minBitrateBps = videoLevelInfo.minBitrate * 1000;
        encoding.maxBitrateBps = videoLevelInfo.maxBitrate * 1000;
        encoding.maxFramerate = videoLevelInfo.maxFramerate;
      }
      // A false return is only logged; the encodings keep their earlier limits.
      boolean ret = mVideoRtpSender.setParameters(rtpParameters);
      if(!ret) {
        Log.e(TAG, "RtpSender.setParameters failed.");
      }
      Log.d(TAG, "Set local video parameter: " + currentLevel + ", " + videoLevelInfo.minBitrate + ", "
              + videoLevelInfo.maxBitrate + ", " + videoLevelInfo.maxFramerate);
    }
  }

  public enum PUBLISH_STATE {
    INIT, PUBLISHING, PUBLISHED, UNPUBLISHING, UNPUBLISHED
  }

  /**
   * WebRTC calls these methods on its own thread. The success callbacks are moved onto the
   * executor, while failures are only logged, so the publish state is not changed here.
   */
  class PublisherSdpObserver implements SdpObserver {
    final Publisher owner = Publisher.this;

    @Override
    public void onCreateFailure(String pVal) {
      Log.e(TAG, "##### Publisher peerconnection SdpObserver onCreateFailure: " + pVal);
    }

    @Override
    public void onSetFailure(String pVal) {
      Log.e(TAG, "##### Publisher peerconnection SdpObserver onSetFailure: " + pVal);
    }

    @Override
    public void onCreateSuccess(SessionDescription pSessionDescription) {
      mLivePlayer.getExecutor().execute(new CreateSdpSuccessTask(this, pSessionDescription));
    }

    @Override
    public void onSetSuccess() {
      mLivePlayer.getExecutor().execute(new SetSdpSuccessTask(this));
    }
  }


  class PublisherPeerConnectionObserver implements PeerConnection.Observer {
    final Publisher publisher = Publisher.this;

    @Override
    public void onSignalingChange(PeerConnection.SignalingState pSignalingState) {
      Log.v(TAG, "onSignalingChange:" + pSignalingState);
    }

    /**
     * Ignored while closing. CLOSED or DISCONNECTED asks the observer to close; FAILED resets the
     * publish state to INIT and reports E50003.
     */
    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState pNewState) {
      Log.v(TAG, "Publisher onIceConnectionChange: " + pNewState + ", closing?" + mClosing);
      if (mLivePlayer != null && !mClosing) {
        mLivePlayer.getExecutor().execute(() -> {
          if (pNewState == PeerConnection.IceConnectionState.CLOSED ||
                  pNewState == PeerConnection.IceConnectionState.DISCONNECTED) {
            if (mObserver != null) {
              mObserver.close();
            }
          } else if (pNewState == PeerConnection.IceConnectionState.FAILED) {
            // 发布状态重置
            mPubState = PUBLISH_STATE.INIT;
            if (mObserver != null) {
              mObserver.errors(Errors.E50003);
            }
          }
        });
      }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean pB) {
      Log.v(TAG, "onIceConnectionReceivingChange: " + pB);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    /**
     * Each gathered candidate is passed to a LocalCandidateTask on the executor.
     */
    @Override
    public void onIceCandidate(final IceCandidate pCandidate) {
      Log.v(TAG, "onIceCandidate: " + pCandidate);
      mLivePlayer.getExecutor().execute(new LocalCandidateTask(this, pCandidate));
    }

    @Override
    public void onAddStream(final MediaStream pMediaStream) {
      Log.v(TAG, "onAddStream");
    }
    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
    }

    @Override
    public void onRemoveStream(MediaStream pMediaStream) {
      Log.v(TAG, "onRemoveStream");
    }

    @Override
    public void onDataChannel(final DataChannel pDataChannel) {
      Log.v(TAG, "onDataChannel: " + pDataChannel.label());
    }

    @Override
    public void onRenegotiationNeeded() {
      Log.v(TAG, "onRenegotiationNeeded");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    /**
     * CONNECTED is recorded directly on the callback thread, even during close. FAILED is handled
     * on the executor: it sets the peer state to FAILED, reports E50004 and resets the publish
     * state to INIT.
     */
    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState pNewState) {
      Log.v(TAG, "Publisher onConnectionChange:" + pNewState + ", closing?" + mClosing);
      if(pNewState == PeerConnection.PeerConnectionState.CONNECTED){
        setPeerState(Peer.PEER_STATE.CONNECTED);
      }
      if (mLivePlayer != null && !mClosing) {
        mLivePlayer.getExecutor().execute(() -> {
          if (pNewState == PeerConnection.PeerConnectionState.FAILED) {
            setPeerState(Peer.PEER_STATE.FAILED);
            if (mObserver != null) {
              mObserver.errors(Errors.E50004);
            }
            mPubState = PUBLISH_STATE.INIT;
          }
        });
      }
    }

    @Override
    @CalledByNative("Observer")
    public void onTrack(RtpTransceiver transceiver) {
    }
  }
}
